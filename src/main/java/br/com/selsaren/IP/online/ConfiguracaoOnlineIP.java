package br.com.selsaren.IP.online;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.Versao;
import br.com.selsaren.IP.database.DBAcoplamento;
import br.com.selsaren.IP.database.DBAcoplamentoItem;
import br.com.selsaren.IP.database.DBEngraxamento;
import br.com.selsaren.IP.database.DBHubodometro;
import br.com.selsaren.IP.database.DBLavagem;
import br.com.selsaren.IP.database.DBLubrificacao;
import br.com.selsaren.IP.database.DBLubrificacaoItem;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.database.DBManutencaoFT;
import br.com.selsaren.IP.database.DBManutencaoLB;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabCausaManutFiltro;
import br.com.selsaren.IP.table.TabCausaManutencao;
import br.com.selsaren.IP.table.TabCentroDeCusto;
import br.com.selsaren.IP.table.TabCompartimento;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabEspecie;
import br.com.selsaren.IP.table.TabExecutor;
import br.com.selsaren.IP.table.TabFiltro;
import br.com.selsaren.IP.table.TabFrota;
import br.com.selsaren.IP.table.TabFrotaVinculo;
import br.com.selsaren.IP.table.TabImplCompa;
import br.com.selsaren.IP.table.TabImplFiltro;
import br.com.selsaren.IP.table.TabImplOperLocal;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabJustificaOleo;
import br.com.selsaren.IP.table.TabLocalTrabalho;
import br.com.selsaren.IP.table.TabLubrEquivalente;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.IP.table.TabModeloCompartimento;
import br.com.selsaren.IP.table.TabMotorista;
import br.com.selsaren.IP.table.TabOperacao;
import br.com.selsaren.IP.table.TabPadCompa;
import br.com.selsaren.IP.table.TabPadFiltro;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.IP.table.TabPontoMaterial;
import br.com.selsaren.IP.table.TabSolicitante;
import br.com.selsaren.IP.table.TabTurno;
import br.com.selsaren.IP.table.TabUsuario;
import br.com.selsaren.IP.table.TabUsuarioSetor;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.model.GUIDConfig;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.ConfiguracaoOnlineUtil;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.online.FichaTransmissao;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.table.Tabela;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Vector;

public class ConfiguracaoOnlineIP extends ConfiguracaoOnlineUtil implements ConfiguracaoOnline {

	public static final Parcelable.Creator<ConfiguracaoOnlineIP> CREATOR = new Parcelable.Creator<ConfiguracaoOnlineIP>() {

		@Override
		public ConfiguracaoOnlineIP createFromParcel(Parcel source) {
			return new ConfiguracaoOnlineIP(source);
		}

		@Override
		public ConfiguracaoOnlineIP[] newArray(int size) {
			return new ConfiguracaoOnlineIP[size];
		}
	};

	public ConfiguracaoOnlineIP(Context context, long id) {
		setIDSincronismo(context, id);
	}

	/**
	 * Uses the application context and option index 0, the first entry of
	 * R.array.id_opcoes_sincronismo.
	 */
	public ConfiguracaoOnlineIP() {
		this(SismaIP.contexto, 0);
	}

	@Override
	public int getSincronismo(int tabela) {
		return super.getSincronismo(tabela);
	}

	@Override
	public String getVersaoModulo() {
		return Versao.getVersao();
	}

	@Override
	public String getLabelVersaoModulo(Context context) {
		return Versao.getLabelVersao(context);
	}

	/**
	 * Tables 1, 1000 and 1001 always use the fixed "sincronismo_dados" method. Every other table
	 * takes its method from ParametrosIP.
	 */
	@Override
	public String getMetodoSincronismo(int tabela) {
		switch (tabela) {
		case 1:
		case 1000:
		case 1001:
			return "sincronismo_dados";
		default:
			return ParametrosIP.getInstance().getMetodoSincronismo();
		}
	}

	@Override
	public int getQuantidadeSinc() {
		return arrayDadosSincronizar.size();
	}

	/**
	 * guidConfig is stored before the queue is rebuilt with table 1000 alone.
	 */
	@Override
	public void configuraSincronismoConfiguracaoIMEI(GUIDConfig guidConfig) {
		this.guidConfig = guidConfig;
		configuraArraySincronismo("IMEI");
	}

	/**
	 * Rebuilds the table queue from scratch on every call and clears the complete-sync flag, so an
	 * earlier option never leaks into the next one. Only "IMEI" is matched by text; any other
	 * value is looked up as an R.string field name.
	 */
	@Override
	public void configuraArraySincronismo(String opcoes) {
		Field fld;
		int resID = -1;

		setSincronismoCompleto(false);
		arrayDadosSincronizar = new ArrayList<Integer>();
		if (opcoes.equalsIgnoreCase("IMEI")) {
			arrayDadosSincronizar.add(1000);
		}
		else {
			// a opcao de sincronismo e o nome de um recurso de texto
			try {
				fld = R.string.class.getDeclaredField(opcoes);
				resID = fld.getInt(fld);
			}
			catch (Exception e2) {
				// If the name is not an R.string field, resID stays -1, matches no case below, and
				// only the base tables 1001, 1 and 19 are queued.
				e2.printStackTrace();
			}
			// These three are queued ahead of every option's own tables.
			arrayDadosSincronizar.add(1001);
			arrayDadosSincronizar.add(1);
			arrayDadosSincronizar.add(19);
			switch (resID) {
			case R.string.sync_causa:
				arrayDadosSincronizar.add(15);
				arrayDadosSincronizar.add(37);
				break;
			case R.string.sync_usuario:
				arrayDadosSincronizar.add(18);
				arrayDadosSincronizar.add(28);
				break;
			case R.string.sync_implemento:
				arrayDadosSincronizar.add(2);
				arrayDadosSincronizar.add(3);
				arrayDadosSincronizar.add(14);
				arrayDadosSincronizar.add(17);
				arrayDadosSincronizar.add(20);
				arrayDadosSincronizar.add(39);
				break;
			case R.string.sync_custo:
				arrayDadosSincronizar.add(2);
				arrayDadosSincronizar.add(4);
				break;
			case R.string.sync_operacao:
				arrayDadosSincronizar.add(12);
				break;
			case R.string.sync_local:
				arrayDadosSincronizar.add(11);
				break;
			case R.string.sync_solicitante:
				arrayDadosSincronizar.add(27);
				break;
			case R.string.sync_motorista:
				arrayDadosSincronizar.add(10);
				break;
			case R.string.sync_executor:
				arrayDadosSincronizar.add(8);
				break;
			case R.string.sync_turno:
				arrayDadosSincronizar.add(9);
				break;
			case R.string.sync_ponto:
				arrayDadosSincronizar.add(5);
				arrayDadosSincronizar.add(6);
				arrayDadosSincronizar.add(7);
				arrayDadosSincronizar.add(13);
				break;
			case R.string.sync_config:
				arrayDadosSincronizar.add(21);
				arrayDadosSincronizar.add(22);
				arrayDadosSincronizar.add(25);
				arrayDadosSincronizar.add(30);
				arrayDadosSincronizar.add(23);
				arrayDadosSincronizar.add(24);
				arrayDadosSincronizar.add(26);
				arrayDadosSincronizar.add(31);
				break;
			// Only this option sets the complete flag, which atualizaInfoSincronismo checks.
			// Worked count: 3 base entries plus 37 here gives getQuantidadeSinc() = 40. Table 19
			// is not repeated because the base entries already hold it.
			case R.string.sync_completo:
				setSincronismoCompleto(true);
				arrayDadosSincronizar.add(2);
				arrayDadosSincronizar.add(3);
				arrayDadosSincronizar.add(4);
				arrayDadosSincronizar.add(5);
				arrayDadosSincronizar.add(6);
				arrayDadosSincronizar.add(7);
				arrayDadosSincronizar.add(8);
				arrayDadosSincronizar.add(9);
				arrayDadosSincronizar.add(10);
				arrayDadosSincronizar.add(11);
				arrayDadosSincronizar.add(12);
				arrayDadosSincronizar.add(13);
				arrayDadosSincronizar.add(14);
				arrayDadosSincronizar.add(15);
				arrayDadosSincronizar.add(16);
				arrayDadosSincronizar.add(17);
				arrayDadosSincronizar.add(18);
				arrayDadosSincronizar.add(28);
				arrayDadosSincronizar.add(20);
				arrayDadosSincronizar.add(27);
				arrayDadosSincronizar.add(21);
				arrayDadosSincronizar.add(22);
				arrayDadosSincronizar.add(23);
				arrayDadosSincronizar.add(24);
				arrayDadosSincronizar.add(25);
				arrayDadosSincronizar.add(26);
				arrayDadosSincronizar.add(30);
				arrayDadosSincronizar.add(31);
				arrayDadosSincronizar.add(29);
				arrayDadosSincronizar.add(32);
				arrayDadosSincronizar.add(33);
				arrayDadosSincronizar.add(34);
				arrayDadosSincronizar.add(35);
				arrayDadosSincronizar.add(36);
				arrayDadosSincronizar.add(37);
				arrayDadosSincronizar.add(38);
				arrayDadosSincronizar.add(39);
				break;
			}
		}
	}

	/**
	 * The 1 and 3 passed here are the same values returned by getSistema and getModulo.
	 */
	@Override
	public Vector<?> configuraSincronismo(String usuario) {
		DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_IP());
		return (super.configuraSincronismo(1, 3, usuario, dbConfig.getNumeroColetor(),
				dbConfig.getIMEI(), Versao.getVersao()));
	}

	@Override
	public Vector<?> configuraSincronismo(String usuario, ArrayList<String> chaves) {
		DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_IP());
		return (super.configuraSincronismo(1, 3, usuario, dbConfig.getNumeroColetor(),
				dbConfig.getIMEI(), Versao.getVersao(), chaves));
	}

	/**
	 * context must be an Activity, or the cast throws ClassCastException.
	 */
	@Override
	public Vector<?> configuraSincronismoIMEI(Context context) {
		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
		DadosConfiguracao config = dbConfiguracao.getConfiguracao();
		return super.configuraSincronismoIMEI((Activity) context, config, 1, 3);
	}

    /**
     * Pairs 21/23, 22/24, 25/26 and 30/31 resolve to the same screen identifiers, matching the
     * TabConfigTela/TabConfigCampo pairing in recuperaTabela. Other tables get null.
     */
    @Override
    public String recuperaIdentificadorTela(int tabBanco) {
        boolean informaComp = false;
        switch (tabBanco) {
            case 21:
            case 23:
                try {
                    // A failed read or comparison leaves informaComp false, so the single screen
                    // "14" is returned.
                    informaComp = !ParametrosIP.getInstance().getParam(TabParametro.FLD_INFORMA_COMP).equals("0");
                }
                catch (Exception e) {
                }
                if (informaComp) {
                    // Comma-separated list of several screen identifiers.
                    return "12,13,143";
                } else {
                    return String.valueOf(Global.ID_TELA_ENGRAXAMENTO);
                }

            case 22:
            case 24:
                return String.valueOf(Global.ID_TELA_LAVAGEM);

            case 25:
            case 26:
                return String.valueOf(Global.ID_TELA_LEIT_HUBODOMETRO);

            case 30:
            case 31:
            	return "141,142";

            default:
            	return null;
        }
    }

	/**
	 * Returns a fresh instance on each call and null for unknown ids. 21, 22, 25 and 30 share
	 * TabConfigTela, and 23, 24, 26 and 31 share TabConfigCampo.
	 */
	@Override
	public Tabela recuperaTabela(int id) {
		switch (id) {
        case 1:
            return new TabConfiguracao();

        case 2:
            return new TabEmpresa();

        case 3:
            return new TabImplemento();

        case 4:
            return new TabCentroDeCusto();

        case 5:
            return new TabPonto();

        case 6:
            return new TabPontoMaterial();

        case 7:
            return new TabLubrEquivalente();

        case 8:
            return new TabExecutor();

        case 9:
            return new TabTurno();

        case 10:
            return new TabMotorista();

        case 11:
            return new TabLocalTrabalho();

        case 12:
            return new TabOperacao();

        case 13:
            return new TabMaterial();

        case 14:
            return new TabCompartimento();

        case 15:
            return new TabCausaManutencao();

        case 16:
            return new TabModeloCompartimento();

        case 17:
            return new TabImplCompa();

        case 18:
            return new TabUsuario();

        case 19:
            return new TabParametro();

        case 20:
            return new TabImplOperLocal();

        case 21:
        case 22:
        case 25:
        case 30:
            return new TabConfigTela(new DBSqlDDL_IP());

        case 23:
        case 24:
        case 26:
        case 31:
            return new TabConfigCampo(new DBSqlDDL_IP());

        case 1000:
            return new TabConfigIMEI(new DBSqlDDL_IP());

        // Same table as 1000, but flagged to update DBConfiguracao during sync.
        case 1001:
            TabConfigIMEI tab = new TabConfigIMEI(new DBSqlDDL_IP());
            tab.setSincronismoForUpdateDBConfiguracao(true);
            return tab;

        case 27:
            return new TabSolicitante();

        case 28:
            return new TabUsuarioSetor();

        case 29:
            return new TabEspecie();

        case 32:
            return new TabFrota();

        case 33:
            return new TabFrotaVinculo();

        case 34:
            return new TabFiltro();

        case 35:
            return new TabImplFiltro();

        case 36:
            return new TabPadFiltro();

        case 37:
            return new TabCausaManutFiltro();

        case 38:
            return new TabJustificaOleo();
            
        case 39:
        	return new TabPadCompa();

        default:
        	return null;
		}
	}

	@Override
	public ArrayList<FichaTransmissao> configuraFichasTransmissao(Context context, int statusTransmissao) {
		boolean informaComp;
		ArrayList<FichaTransmissao> listaFichas = new ArrayList<FichaTransmissao>();

        FichaTransmissao ftManutencao = null;
        FichaTransmissao ftLubrificacao;
        FichaTransmissao ft;

        // If the parameter cannot be read or compared, this falls back to false. Then only the
        // engraxamento ficha stands in for manutencao and lubrificacao.
        informaComp = false;
        try {
            informaComp = !ParametrosIP.getInstance().getParam(TabParametro.FLD_INFORMA_COMP).equals("0");
        }
        catch (Exception e) {
        }
        if (informaComp) {
            ftManutencao = super.recuperaFichaTransmissao(statusTransmissao, new DBManutencao(), context.getString(R.string.MOV_DIARIO));
            ftLubrificacao = super.recuperaFichaTransmissao(statusTransmissao, new DBLubrificacao(), context.getString(R.string.LUBRIFICACAO));
        } else {
            ftLubrificacao = super.recuperaFichaTransmissao(statusTransmissao, new DBEngraxamento(), context.getString(R.string.ENGRAXAMENTO));
        }
        FichaTransmissao ftLavagem = super.recuperaFichaTransmissao(statusTransmissao, new DBLavagem(), context.getString(R.string.LAVAGEM));
        FichaTransmissao ftHubodometro = super.recuperaFichaTransmissao(statusTransmissao, new DBHubodometro(), context.getString(R.string.LEITURA_HUBODOMETRO));
        FichaTransmissao ftAcoplamento = super.recuperaFichaTransmissao(statusTransmissao, new DBAcoplamento(), context.getString(R.string.ACOPLAMENTO));

        // Database fichas are added before the BT fichas, and each group keeps a fixed order. Null
        // fichas are skipped.
        if (ftManutencao != null) {
			listaFichas.add(ftManutencao);
		}
        if (ftLubrificacao != null) {
            listaFichas.add(ftLubrificacao);
        }
        if (ftLavagem != null) {
            listaFichas.add(ftLavagem);
        }
        if (ftHubodometro != null) {
            listaFichas.add(ftHubodometro);
        }
        if (ftAcoplamento != null) {
            listaFichas.add(ftAcoplamento);
        }

		// The BT type codes 8–12, 17 and 18 given here must match the cases in
		// configuraDadosValidacaoBT and atualizaStatus. Each code pairs with a getArquivoEnvio
		// index: 8→0, 9→1, 10→2, 11→3, 12→4, 17→6, 18→7.
		ft = super.recuperaFichaTransmissaoBT(context, statusTransmissao, getArquivoEnvio(2),
				String.valueOf(10), context.getString(R.string.ENGRAXAMENTO_BT));
		FichaTransmissao ft2 = super.recuperaFichaTransmissaoBT(context, statusTransmissao, new String[] {
				getArquivoEnvio(6),
				getArquivoEnvio(7) }, new String[] { String.valueOf(17),
				String.valueOf(18) }, context.getString(R.string.MOV_DIARIO_BT));
        FichaTransmissao ft3 = super.recuperaFichaTransmissaoBT(context, statusTransmissao, getArquivoEnvio(0),
                String.valueOf(8), context.getString(R.string.LUBRIFICACAO_BT));
        FichaTransmissao ft4 = super.recuperaFichaTransmissaoBT(context, statusTransmissao, getArquivoEnvio(1),
                String.valueOf(9), context.getString(R.string.LAVAGEM_BT));
        FichaTransmissao ft5 = super.recuperaFichaTransmissaoBT(context, statusTransmissao, getArquivoEnvio(3),
                String.valueOf(11), context.getString(R.string.LEITURA_HUBODOMETRO_BT));
        FichaTransmissao ft6 = super.recuperaFichaTransmissaoBT(context, statusTransmissao, getArquivoEnvio(4),
                String.valueOf(12), context.getString(R.string.ACOPLAMENTO_BT));

        if (ft != null) {
			listaFichas.add(ft);
		}
		if (ft2 != null) {
			listaFichas.add(ft2);
		}
        if (ft3 != null) {
            listaFichas.add(ft3);
        }
        if (ft4 != null) {
            listaFichas.add(ft4);
        }
        if (ft5 != null) {
            listaFichas.add(ft5);
        }
        if (ft6 != null) {
            listaFichas.add(ft6);
        }

		// Returns null instead of an empty list when there is nothing to transmit.
		return listaFichas.isEmpty() ? null : listaFichas;
	}

	@Override
	public EstruturaFichaTransmissao configuraDadosValidacaoBT(EstruturaFichaTransmissao efichaBT) {
		int[] indicesTabLubrificacaoBT;
		int[] indicesTabManutencaoLBBT;
		int[] indicesTabManutencaoFTBT;
		int[] indicesTabLavagemBT;
        int[] indicesTabEngraxamentoBT;
        int[] indicesTabHubodometroBT;
        int[] indicesTabAcoplamentoBT;
		Vector regFicha;
		EstruturaFichaTransmissao efichaRet;
		ArrayList<String> listaTipoFicha;
		ArrayList<String> listaIDFicha;
		ArrayList<?> listaDados;
		Vector<?> regLinha;
		int[] campos;
		boolean validacao;

		// se a lista de fichas para validacao estiver vazia, nao tem o que fazer
		validacao = efichaBT != null && !efichaBT.getListaDados().isEmpty();
		if (validacao) {
			indicesTabLubrificacaoBT = new DBLubrificacao().recuperaSequenciaCamposValidacao();
			indicesTabManutencaoLBBT = new DBManutencaoLB().recuperaSequenciaCamposValidacao();
			indicesTabManutencaoFTBT = new DBManutencaoFT().recuperaSequenciaCamposValidacao();
			indicesTabLavagemBT = new DBLavagem().recuperaSequenciaCamposValidacao();
            indicesTabEngraxamentoBT = new DBEngraxamento().recuperaSequenciaCamposValidacao();
            indicesTabHubodometroBT = new DBHubodometro().recuperaSequenciaCamposValidacao();
            indicesTabAcoplamentoBT = new DBAcoplamento().recuperaSequenciaCamposValidacao();

            efichaRet = new EstruturaFichaTransmissao();
			listaTipoFicha = efichaBT.getListaIDTipoFicha();
			listaIDFicha = efichaBT.getListaIDFicha();
			listaDados = efichaBT.getListaDados();

			// para cada elemento da lista de dados
			for (int i = 0; i < listaDados.size(); i++) {
				regLinha = (Vector<?>) listaDados.get(i);

				// recupera campos de validacao com base no tipo de ficha
				switch (Integer.parseInt(listaTipoFicha.get(i))) {
				case 8:
					campos = indicesTabLubrificacaoBT;
					break;
				case 17:
					campos = indicesTabManutencaoLBBT;
					break;
				case 18:
					campos = indicesTabManutencaoFTBT;
					break;
				case 9:
					campos = indicesTabLavagemBT;
					break;
                case 10:
                    campos = indicesTabEngraxamentoBT;
                    break;
                case 11:
                    campos = indicesTabHubodometroBT;
                    break;
                case 12:
                    campos = indicesTabAcoplamentoBT;
                    break;
                default:
					campos = null;
					break;
				}
				// adiciona os campos de validacao em um vetor sequencial
				regFicha = new Vector<Object>();
				for (int j = 0; j < campos.length; j++) {
					regFicha.addElement(regLinha.get(campos[j]));
				}
				// adiciona o vetor em vetor de dados
				efichaRet.addRegistro(listaTipoFicha.get(i), listaIDFicha.get(i), regFicha);
			}
		}
		else {
			efichaRet = null;
		}
		return efichaRet;
	}

	@Override
	public ArrayList<FichaTransmissao> configuraEnvio(Context context) {
		// Status 0 selects fichas for sending; configuraPendenciaEnvio uses 4 for pending ones.
		return configuraFichasTransmissao(context, 0);
	}

	@Override
	public ArrayList<FichaTransmissao> configuraPendenciaEnvio(Context context) {
		return configuraFichasTransmissao(context, 4);
	}

	@Override
	public ArrayList<FichaTransmissao> configuraValidacao(Context context, int statusTransmissao) {
		return configuraFichasTransmissao(context, statusTransmissao);
	}

	@Override
	public void atualizaStatusEnvio(Context context, String tipoEnvio, String conteudo, int statusEnvio) {
		atualizaStatus(context, 0, tipoEnvio, conteudo, DBTab.FLD_ENVIO, statusEnvio);
	}

	@Override
	public void atualizaStatusValiacao(Context context, String tipoFicha, String conteudo, int statusValidacao) {
		atualizaStatus(context, 1, tipoFicha, conteudo, DBTab.FLD_VALIDA, statusValidacao);
	}

	/**
	 * tipoAtualizacao is 0 for sending and 1 for validation, paired with DBTab.FLD_ENVIO and
	 * DBTab.FLD_VALIDA by the two public callers.
	 */
	private void atualizaStatus(Context context, int tipoAtualizacao, String tipoFicha, String conteudo, String campoStatus, int statusEnvio) {
		DBTab banco;
		ContentValues dados = null;
		String clausulaWhere = null;
		String arquivo = null;

		// Codes 0–7 update a database row. Item tables are matched by ID and header tables by
		// DOCUMENTO; conteudo supplies the value bound to "?". Codes 8–18 are BT fichas backed by
		// a file, with no table. Any other code passes banco, dados, where and arquivo all as
		// null.
		switch (Integer.parseInt(tipoFicha)) {
		case 0:
			banco = new DBLubrificacaoItem();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "ID = ?";
			break;
		case 1:
			banco = new DBLavagem();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "DOCUMENTO = ?";
			break;
		case 2:
			banco = new DBEngraxamento();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "DOCUMENTO = ?";
			break;
		case 3:
			banco = new DBHubodometro();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "DOCUMENTO = ?";
			break;
		case 4:
			banco = new DBAcoplamentoItem();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "ID = ?";
			break;
		case 6:
			banco = new DBManutencaoLB();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "ID = ?";
			break;
		case 7:
			banco = new DBManutencaoFT();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "ID = ?";
			break;
		case 8:
			arquivo = getArquivoEnvio(0);
			banco = null;
			break;
		case 9:
			arquivo = getArquivoEnvio(1);
			banco = null;
			break;
		case 10:
			arquivo = getArquivoEnvio(2);
			banco = null;
			break;
		case 11:
			arquivo = getArquivoEnvio(3);
			banco = null;
			break;
		case 12:
			arquivo = getArquivoEnvio(4);
			banco = null;
			break;
		case 17:
			arquivo = getArquivoEnvio(6);
			banco = null;
			break;
		case 18:
			arquivo = getArquivoEnvio(7);
			banco = null;
			break;
		default:
			banco = null;
			break;
		}
		super.atualizarStatusEnvio(context, tipoAtualizacao, banco, dados, clausulaWhere, conteudo, arquivo, statusEnvio);
	}

	@Override
	public String configuraStringEnvio(Vector<?> fichasEnviadas) {
		return super.configuraStringEnvio(fichasEnviadas);
	}

	/**
	 * Unknown tables get an empty string instead of null. 18 and 28 share one label, as do 1000
	 * and 1001.
	 */
	@Override
	public String getDescricaoSincronismo(Context context, int tabBanco) {
		switch (tabBanco) {
		case 1:
			return context.getString(R.string.IP_CONFIGURACAO);

		case 2:
			return context.getString(R.string.IP_EMPRESA);

		case 19:
			return context.getString(R.string.IP_PARAMETRO);

		case 21:
			return context.getString(R.string.IP_CONFIGTELALUB);

		case 22:
			return context.getString(R.string.IP_CONFIGTELALAV);

		case 25:
			return context.getString(R.string.IP_CONFIGTELAHUB);

        case 30:
            return context.getString(R.string.IP_CONFIGTELAACP);

		case 23:
			return context.getString(R.string.IP_CONFIGCAMPOLUB);

		case 24:
			return context.getString(R.string.IP_CONFIGCAMPOLAV);

		case 26:
			return context.getString(R.string.IP_CONFIGCAMPOHUB);

        case 31:
            return context.getString(R.string.IP_CONFIGCAMPOACP);

		case 10:
			return context.getString(R.string.IP_MOTORISTA);

		case 5:
			return context.getString(R.string.IP_PONTO);

		case 6:
			return context.getString(R.string.IP_PONTOCOMBUST);

		case 7:
			return context.getString(R.string.IP_LUBREQUIVALENTE);

		case 13:
			return context.getString(R.string.IP_COMBUSTIVEL);

		case 9:
			return context.getString(R.string.IP_TURNO);

		case 12:
			return context.getString(R.string.IP_OPERACAO);

		case 11:
			return context.getString(R.string.IP_LOCAL);

		case 1000:
		case 1001:
			return context.getString(R.string.CONF_IMEI);

		case 3:
			return context.getString(R.string.IP_IMPLEMENTO);

		case 14:
			return context.getString(R.string.IP_COMPARTIMENTO);

		case 17:
			return context.getString(R.string.IP_IMPLCOMPA);

		case 16:
			return context.getString(R.string.IP_MODELCOMPA);

		case 4:
			return context.getString(R.string.IP_CCUSTO);

		case 18:
		case 28:
			return context.getString(R.string.IP_USUARIO);

		case 20:
			return context.getString(R.string.IP_PADOPER);

		case 39:
			return context.getString(R.string.IP_PADCOMPA);

		case 15:
			return context.getString(R.string.IP_CAUSA);

		case 8:
			return context.getString(R.string.IP_EXECUTOR);

		case 27:
			return context.getString(R.string.IP_SOLICITANTE);

		case 34:
			return context.getString(R.string.IP_FILTRO);
			
		case 35:
			return context.getString(R.string.IP_IMPLFILTRO);

		case 36:
			return context.getString(R.string.IP_PADFILTRO);

		case 37:
			return context.getString(R.string.IP_CAUSA_MANUTENCAO_FILTRO);

        case 38:
            return context.getString(R.string.IP_JUSTIFICA_OLEO);

		case 29:
			return context.getString(R.string.IP_ESPECIE);

		case 32:
		case 33:
			return context.getString(R.string.IP_FROTA);

		default:
			return "";
		}
	}

	/**
	 * Only codes 0–4 have a label; any other code returns an empty string.
	 */
	@Override
	public String getDescricaoEnvio(Context context, int tipoEnvio) {
		switch (tipoEnvio) {
		case 0:
			return context.getString(R.string.LUBRIFICACAO);
		case 2:
			return context.getString(R.string.ENGRAXAMENTO);
		case 1:
			return context.getString(R.string.LAVAGEM);
        case 3:
            return context.getString(R.string.LEITURA_HUBODOMETRO);
        case 4:
            return context.getString(R.string.ACOPLAMENTO);
		default:
			return "";
		}
	}

	/**
	 * Codes 0–7 map to a file name; any other code returns null.
	 */
	@Override
	public String getArquivoEnvio(int tipoEnvio) {
		switch (tipoEnvio) {
		case 0:
			return "lubrific_bt.txt";

		case 2:
			return "engrax_bt.txt";

		case 1:
			return "lavagem_bt.txt";

        case 3:
            return "hubodometro_bt.txt";

        case 4:
            return "acoplamento_bt.txt";

        case 5:
            return "manutencao_bt.txt";
        case 6:
            return "manutencao_lb_bt.txt";
        case 7:
            return "manutencao_ft_bt.txt";

        default:
            return null;
		}
	}

	@Override
	public int getModulo() {
		return 3;
	}

	@Override
	public int getSistema() {
		return 1;
	}

	/**
	 * idTabela is cast to int and used as an index into R.array.id_opcoes_sincronismo, so it must
	 * lie within that array. Each entry must be "IMEI" or the name of an R.string field.
	 */
	@Override
	public void setIDSincronismo(Context context, long idTabela) {
		opcoes = context.getResources().getStringArray(R.array.id_opcoes_sincronismo);
		configuraArraySincronismo(opcoes[(int)idTabela]);
	}

	@Override
	public int getIDOpcoesSincronismo() {
		return R.array.lista_opcoes_sincronismo;
	}

	@Override
	public int getFotoQualityFactor() {
		return 100;
	}

	@Override
	public int getFotoResizeFactor() {
		return 0;
	}

	/**
	 * Runs only after a complete sync. A failure while saving the sync date is swallowed, so the
	 * information already updated above is kept.
	 */
	@Override
	public void atualizaInfoSincronismo(Context context) {
		if (isSincronismoCompleto()) {
			atualizaInformacaoSincronismo(context);
			try {
				DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_IP());
				dbConfig.atualizarDataSincronismo(context);
			}
			catch (Exception ex) {
			}
		}
	}

	@Override
	public Context getContexto() {
		return SismaIP.contexto;
	}

	@Override
	public byte getServicoSincronismo(int tabela) {
		return 0;
	}

	@Override
	public DBSqlDDL getDBSqlDDL() {
		return new DBSqlDDL_IP();
	}

	@Override
	public boolean executarSincTelaProgressoAutomaticamente() {
		// Reads the "TELA_SINC_AUTOMATICA" configuration flag through ParametrosIP.
		return ParametrosIP.getInstance().getBooleanConfig("TELA_SINC_AUTOMATICA");
	}

	@Override
	public boolean atualizaTabela(int tipoSinc) {
		return true;
	}

	@Override
	public void acaoAposTransmissaoDados(int statusEnvioValidacao) {
	}

	@Override
	public boolean naoExecutarSincronismoComFichasPendentesParaEnvio() {
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		writeParcel(parcel, flags);
	}

	/**
	 * Does not call setIDSincronismo. All state comes from readParcel, so it must read exactly
	 * what writeParcel wrote.
	 */
	private ConfiguracaoOnlineIP(Parcel parcel) {
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		readParcel(parcel);
	}
}
