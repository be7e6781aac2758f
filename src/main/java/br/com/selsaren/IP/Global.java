/*
 * Holds the integer codes that identify form types, tables, screens and form fields, and maps
 * field codes to the table object used to look a value up or to check it. getTabelaPesquisa and
 * getTabelaConsistencia each take one field code and return a new Tabela subclass instance, or
 * null when the code has no case. The same field can therefore be searched in one table and
 * checked against another. Two small helpers compare a form's date and time with its save time,
 * and build the collector label from stored configuration.
 */
package br.com.selsaren.IP;

import android.content.Context;

import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.table.TabCausaManutFiltro;
import br.com.selsaren.IP.table.TabCausaManutencao;
import br.com.selsaren.IP.table.TabCentroDeCusto;
import br.com.selsaren.IP.table.TabCompartimento;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabEspecie;
import br.com.selsaren.IP.table.TabExecutor;
import br.com.selsaren.IP.table.TabFrota;
import br.com.selsaren.IP.table.TabImplCompa;
import br.com.selsaren.IP.table.TabImplFiltro;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabJustificaOleo;
import br.com.selsaren.IP.table.TabLocalTrabalho;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.IP.table.TabMotorista;
import br.com.selsaren.IP.table.TabOperacao;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.IP.table.TabPontoMaterial;
import br.com.selsaren.IP.table.TabSolicitante;
import br.com.selsaren.IP.table.TabTurno;
import br.com.selsaren.IP.table.TabUsuario;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.table.Tabela;
import br.com.selsaren.util.DataHora;

/**
 * Every member is static, so callers read codes and call the lookups through the class without
 * creating an instance.
 */
public class Global {
	
	/**
	 * Each form type has a base code and an _AUX code. The base codes run 0 to 7 and the _AUX
	 * codes run 8 to 18, so the two sets never overlap; for example FICHA_LUBRIFICACAO is 0 and
	 * FICHA_LUBRIFICACAO_AUX is 8.
	 */
	public final static int FICHA_LUBRIFICACAO = 0;
	public final static int FICHA_LUBRIFICACAO_AUX = 8;
	public final static int FICHA_LAVAGEM = 1;
	public final static int FICHA_LAVAGEM_AUX = 9;
	public final static int FICHA_HUBODOMETRO = 3;
	public final static int FICHA_HUBODOMETRO_AUX = 11;
	public final static int FICHA_ACOPLAMENTO = 4;
	public final static int FICHA_ACOPLAMENTO_AUX = 12;
	public final static int FICHA_MANUTENCAO = 5;
	public final static int FICHA_MANUTENCAO_AUX = 16;
	public final static int FICHA_MANUTENCAO_FILT = 7;
	public final static int FICHA_MANUTENCAO_FILT_AUX = 18;

    public final static int FICHA_MANUTENCAO_LUBR = 6;
    public final static int FICHA_MANUTENCAO_LUBR_AUX = 17;

	public final static int FICHA_ENGRAXAMENTO = 2;
	public final static int FICHA_ENGRAXAMENTO_AUX = 10;
	
	/**
	 * The groups from here on reuse values from the form codes and from one another: CONFIGURACAO
	 * and FICHA_LAVAGEM are both 1, LOCALTRAB and ID_TELA_LAVAGEM are both 11, and IMPLCOMPA
	 * equals FICHA_MANUTENCAO_LUBR_AUX at 17. A value therefore identifies a constant only when it
	 * is compared within the group it came from.
	 */
	public final static int CONFIGURACAO = 1;
	public final static int CAUSAMANUT = 15;
	public final static int EMPRESA = 2;
	
	public final static int IMPLEMENTO = 3;
	public final static int PONTO = 5;
	public final static int CCUSTO = 4;
	public final static int MOTORISTA = 10;
	public final static int EXECUTOR = 8;
	public final static int PONTOCOMBUST = 6;
	public final static int LUBREQUIVALENTE = 7;
	public final static int COMBUSTIVEL = 13;
	public final static int COMPARTIMENTO = 14;
	public final static int PARAMETRO = 19;
	public final static int PADCOMPA = 39;
	
	public final static int IMPLCOMPA = 17;
	public final static int IMPLFILTRO = 35;
	public final static int PADFILTRO = 36;

	public final static int LUB = 0;
	public final static int COM = 1;
	
	public final static int LOCALTRAB = 11;
	public final static int OPERACAO = 12;
	public final static int PADOPER = 20;
	public final static int TURNO = 9;
	public final static int MODELCOMPA = 16;
	
	public final static int USUARIO = 18;
	public final static int USUARIO_SETOR = 28;
	public final static int SOLICITANTE = 27;

	public final static int CONFIGCAMPOLUB = 23;
	public final static int CONFIGCAMPOLAV = 24;
	public final static int CONFIGCAMPOHUB = 26;
	public final static int CONFIGCAMPOACP = 31;

	public final static int ESPECIE = 29;

	public final static int CONFIGTELALUB = 21;
	public final static int CONFIGTELALAV = 22;
	public final static int CONFIGTELAHUB = 25;
	public final static int CONFIGTELAACP = 30;

	public final static int ID_TELA_LAVAGEM = 11;
	public final static int ID_TELA_MB = 12;
	public final static int ID_TELA_MB_LUBR = 13;
	public final static int ID_TELA_MB_FILT = 143;
	
	public final static int FROTA = 32;
	public final static int FROTA_VINCULO = 33;

	public final static int FILTRO = 34;
	public final static int CAUSAMANUT_FILT = 37;
	public static final int JUSTIFICA_OLEO = 38;

	public final static int EXIBE_CONFIG_COMPARTIMENTO_LUBR = 1;
	public final static int EXIBE_CONFIG_COMPARTIMENTO_QTDE_MOTIVO = 2;

	public final static int ID_TELA_ENGRAXAMENTO = 14;

	public final static int ID_TELA_LEIT_HUBODOMETRO = 55;
	public final static int ID_TELA_ACOPLAMENTO = 141;
	public final static int ID_TELA_ACOPLAMENTO_ITEM = 142;
	
	/**
	 * Both lookup switches use these field codes as keys. AC_FROTA and ACIT_FROTA give TabFrota,
	 * the _ESPE pair gives TabEspecie and the _EMPR pair gives TabEmpresa.
	 */
	public final static int AC_FROTA = 8702;
	public final static int AC_FROTA_ESPE = 8700;
	public final static int AC_FROTA_EMPR = 8701;
	public final static int ACIT_FROTA = 8705;
	public final static int ACIT_FROTA_ESPE = 8703;
	public final static int ACIT_FROTA_EMPR = 8704;
	
	// Codigos das tabelas
	public final static int LB_COMPARTIMENTO = 712;
	/**
	 * The compiler rejects duplicate case labels, so a new field code used in either switch must
	 * differ from every other code in that switch. The LB_ codes sit at 712 to 722, beside the MD_
	 * codes at 700 to 718.
	 */
	public final static int LB_MANUT = 713;
	public final static int LB_LUBRIFICANTE = 714;
	public final static int LB_QTD = 715;
	public final static int LB_AMOSTRA = 716;
	public final static int LB_CAUSA = 717;
	public final static int LB_VALOR = 720;
	public final static int LB_AMOSTRA_INFO = 719;
	public final static int LB_OBS = 722;
	public final static int LB_JUSTIFICA_OLEO = 721;
	
	/**
	 * Only getTabelaPesquisa handles TF_FILTRO. TF_MANUT and TF_VALOR appear in neither switch, so
	 * both lookups return null for them.
	 */
	public final static int TF_FILTRO = 723;
	public final static int TF_MANUT = 724;
	public final static int TF_CAUSA = 726;
	public final static int TF_VALOR = 725;
	
	public final static int EX_PONTO = 800;
	public final static int EX_EMPRESA = 801;
	public final static int EX_IMPLEMENTO = 802;
	public final static int EX_MEDICAO = 803;
	public final static int EX_EMPRESA_CCUSTO = 804;
	public final static int EX_CCUSTO = 805;
	public final static int EX_LOCAL = 806;
	public final static int EX_OPERACAO = 807;
	public final static int EX_MOTORISTA = 808;
	public final static int EX_EXECUTOR = 809;
	
	
	/**
	 * EX_NF, EX_VALOR_NF, EX_QUANTIDADE and EX_MEDICAO have no case in either lookup and yield
	 * null.
	 */
	public final static int EX_NF = 810;
	public final static int EX_VALOR_NF = 811;
	public final static int EX_LUBRIFICANTE = 812;
	public final static int EX_QUANTIDADE = 813;
	public final static int EX_SOLICITANTE = 814;
	public final static int EX_CAUSA = 815;
	
	public final static int MD_PONTO = 700;
	public final static int MD_EMPRESA = 701;
	public final static int MD_IMPLEMENTO = 702;
	public final static int MD_MEDICAO = 703;
	public final static int MD_EMPRESA_CCUSTO = 704;
	public final static int MD_CCUSTO = 705;
	public final static int MD_LOCAL = 706;
	public final static int MD_OPERACAO = 707;
	public final static int MD_MOTORISTA = 708;
	public final static int MD_EXECUTOR = 709;
	public final static int MD_VALOR_NF = 711;
	public final static int MD_NF = 710;
	public final static int MD_SOLICITANTE = 718;

	// Hubodometro
	public final static int LH_PONTO = 2301;
	public final static int LH_EMPRESA = 2302;
	public final static int LH_IMPLEMENTO = 2303;
	public final static int LH_MEDICAO = 2304;
	public final static int LH_OBSERVACAO = 2305;
	public final static int LH_EXECUTOR = 2300;
	
	// Lavagem
	public final static int LV_PONTO = 603;
	public final static int LV_EMPRESA = 601;
	public final static int LV_IMPLEMENTO = 602;
	public final static int LV_VALOR = 604;
	public final static int LV_OBSERVACAO = 605;
	public final static int LV_EXECUTOR = 600;

	/**
	 * CM_PONTO maps to TabPonto in both lookups. CM_MATERIAL maps to TabPontoMaterial only when
	 * searching, and getTabelaConsistencia returns null for it.
	 */
	public final static int CM_PONTO = 70000;
	public final static int CM_MATERIAL = 70001;

	/**
	 * The C_LOC_ and C_OPER_ sets use the same values 1 to 4, in the same order.
	 */
	public final static int C_LOC_OBRIG = 1;
	public final static int C_LOC_GERAL = 2;
	public final static int C_LOC_EQUIP = 3;
	public final static int C_LOC_NAO = 4;

	public final static int C_OPER_OBRIG = 1;
	public final static int C_OPER_GERAL = 2;
	public final static int C_OPER_EQUIP = 3;
	public final static int C_OPER_NAO = 4;

	public final static int ESPECIE_EQUIPAMENTO = 1;
	public final static int ESPECIE_IMPLEMENTO = 2;

	/**
	 * Picks the table a field is searched in from its field code and returns a freshly allocated
	 * instance, so callers never share one. Codes without a case, such as EX_MEDICAO or TF_VALOR,
	 * leave tabela null, so callers must check for null before using the result.
	 */
	public static Tabela getTabelaPesquisa(int tpPesquisa) {
		Tabela tabela = null;
		// Os codigos 1000000 a 1000003 sao tipos de pesquisa sem constante propria
		switch (tpPesquisa) {
			case Global.MD_EMPRESA:
			case Global.MD_EMPRESA_CCUSTO:
			case Global.EX_EMPRESA:
			case Global.EX_EMPRESA_CCUSTO:
			case Global.LV_EMPRESA:
			case Global.LH_EMPRESA:
			case Global.AC_FROTA_EMPR:
			case Global.ACIT_FROTA_EMPR:
			case 1000001:
				tabela = new TabEmpresa();
				break;
			case Global.LH_IMPLEMENTO:
			case Global.LV_IMPLEMENTO:
			case Global.EX_IMPLEMENTO:
			case Global.MD_IMPLEMENTO:
				tabela = new TabImplemento();
				break;
			// Point fields from every form group, plus CM_PONTO and one unnamed search code, all
			// share TabPonto.
			case CM_PONTO:
			case Global.EX_PONTO:
			case Global.LH_PONTO:
			case Global.LV_PONTO:
			case Global.MD_PONTO:
			case 1000002:
				tabela = new TabPonto();
				break;
			case Global.EX_MOTORISTA:
			case Global.MD_MOTORISTA:
				tabela = new TabMotorista();
				break;
			case 1000003:
				tabela = new TabTurno();
				break;
			case Global.EX_LOCAL:
			case Global.MD_LOCAL:
				tabela = new TabLocalTrabalho();
				break;
			case Global.EX_OPERACAO:
			case Global.MD_OPERACAO:
				tabela = new TabOperacao();
				break;
			case Global.EX_CCUSTO:
			case Global.MD_CCUSTO:
				tabela = new TabCentroDeCusto();
				break;
			case Global.EX_EXECUTOR:
			case Global.MD_EXECUTOR:
			case Global.LV_EXECUTOR:
			case Global.LH_EXECUTOR:
				tabela = new TabExecutor();
				break;
			case EX_CAUSA:
			case LB_CAUSA:
				tabela = new TabCausaManutencao();
				break;
			// Searching a material or lubricant field uses TabPontoMaterial, while
			// getTabelaConsistencia checks LB_LUBRIFICANTE and EX_LUBRIFICANTE against TabMaterial
			// instead.
			case CM_MATERIAL:
			case LB_LUBRIFICANTE:
			case Global.EX_LUBRIFICANTE:
				tabela = new TabPontoMaterial();
				break;
			// Searching compartments uses TabImplCompa, whereas the check in getTabelaConsistencia
			// uses TabCompartimento.
			case LB_COMPARTIMENTO:
				tabela = new TabImplCompa();
				break;
			case 1000000:
				tabela = new TabUsuario();
				break;
			case Global.AC_FROTA_ESPE:
			case Global.ACIT_FROTA_ESPE:
				tabela = new TabEspecie();
				break;
			case Global.MD_SOLICITANTE:
			case Global.EX_SOLICITANTE:
				tabela = new TabSolicitante();
				break;

			case Global.AC_FROTA:
			case Global.ACIT_FROTA:
				tabela = new TabFrota();
				break;
			case TF_FILTRO:
				tabela = new TabImplFiltro();
				break;
			case TF_CAUSA:
				tabela = new TabCausaManutFiltro();
				break;
			case LB_JUSTIFICA_OLEO:
				tabela = new TabJustificaOleo();
				break;
		}
		return tabela;
	}
	
	/**
	 * Picks the table a typed value is checked against. It is keyed by the same field codes as
	 * getTabelaPesquisa but accepts fewer of them: CM_MATERIAL, TF_FILTRO and 1000000 to 1000003
	 * fall through to null here. For example, getTabelaPesquisa(TF_FILTRO) returns a
	 * TabImplFiltro, while getTabelaConsistencia(TF_FILTRO) returns null.
	 */
	public static Tabela getTabelaConsistencia(int tpPesquisa) {
		Tabela tabela = null;
		switch (tpPesquisa) {
		case Global.MD_EMPRESA:
		case Global.EX_EMPRESA:
		case Global.LH_EMPRESA:
		case Global.LV_EMPRESA:
		case Global.MD_EMPRESA_CCUSTO:
		case Global.EX_EMPRESA_CCUSTO:
		case Global.AC_FROTA_EMPR:
		case Global.ACIT_FROTA_EMPR:
			tabela = new TabEmpresa();
			break;
		case Global.MD_IMPLEMENTO:
		case Global.EX_IMPLEMENTO:
		case Global.LH_IMPLEMENTO:
		case Global.LV_IMPLEMENTO:
			tabela = new TabImplemento();
			break;
		case Global.MD_PONTO:
		case Global.EX_PONTO:
		case Global.LH_PONTO:
		case Global.LV_PONTO:
		case Global.CM_PONTO:
			tabela = new TabPonto();
			break;
		case Global.MD_LOCAL:
		case Global.EX_LOCAL:
			tabela = new TabLocalTrabalho();
			break;
		case Global.MD_OPERACAO:
		case Global.EX_OPERACAO:
			tabela = new TabOperacao();
			break;
		case Global.MD_MOTORISTA:
		case Global.EX_MOTORISTA:
			tabela = new TabMotorista();
			break;
		case Global.MD_EXECUTOR:
		case Global.EX_EXECUTOR:
		case Global.LH_EXECUTOR:
		case Global.LV_EXECUTOR:
			tabela = new TabExecutor();
			break;
		case Global.MD_CCUSTO:
		case Global.EX_CCUSTO:
			tabela = new TabCentroDeCusto();
			break;
		// These codes check against TabMaterial rather than the TabPontoMaterial used by the
		// search lookup, so a value can be found in one table and validated in another.
		case Global.LB_LUBRIFICANTE:
		case Global.EX_LUBRIFICANTE:
			tabela = new TabMaterial();
			break;
		// This case returns TabCompartimento, not the TabImplCompa that getTabelaPesquisa returns
		// for the same code.
		case LB_COMPARTIMENTO:
			tabela = new TabCompartimento();
			break;
		case EX_CAUSA:
		case LB_CAUSA:
			tabela = new TabCausaManutencao();
			break;
		case Global.MD_SOLICITANTE:
		case Global.EX_SOLICITANTE:
			tabela = new TabSolicitante();
			break;
		case Global.AC_FROTA:
		case Global.ACIT_FROTA:
			tabela = new TabFrota();
			break;
		case Global.AC_FROTA_ESPE:
		case Global.ACIT_FROTA_ESPE:
			tabela = new TabEspecie();
			break;
		case Global.TF_CAUSA:
			tabela = new TabCausaManutFiltro();
			break;
		case Global.LB_JUSTIFICA_OLEO:
			tabela = new TabJustificaOleo();
			break;
		}
		return tabela;
	}
	
	/**
	 * Returns true only when DataHora.comparaDataHora, given the form's date and time first and
	 * the save date and time second, yields exactly 1. Any other return value gives false.
	 */
	public static boolean consisteDataHoraGravacaoFicha(String data, String hora, String dataGravacao, String horaGravacao) {
		return DataHora.comparaDataHora(data, hora, dataGravacao, horaGravacao) == 1;
	}
	
	public static String getLabelColetor(Context contexto) {
		String label = contexto.getString(R.string.G_COLETOR);
		DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_IP());		
		// String.replace throws NullPointerException if getNumeroColetor or getIMEI returns null.
		label = label.replace("@COLETOR@", dbConfig.getNumeroColetor());
		label = label.replace("@IMEI@", dbConfig.getIMEI());
		return label;
	}

}
