/*
 * Adapts the shared online sync framework (ConfiguracaoOnlineUtil) to this module: it decides
 * which table codes a chosen sync option downloads, builds the Tabela object that handles each
 * code, collects the sheets and send files waiting for upload, and writes back send or validation
 * status. Construction reads a string-array resource, picks one option by index and fills the
 * superclass list arrayDadosSincronizar, which getQuantidadeSinc and the sync flow then walk. The
 * parameter FLD_INFORMA_COMP, read through ParametrosIP, switches both screen identifiers and
 * upload sheets between a maintenance-plus-lubrication layout and a greasing-only layout. Parcel
 * state is delegated to the superclass writeParcel/readParcel pair.
 */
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

/**
 * Most methods are overrides that either answer a table or sheet code with a fixed value or
 * forward to a superclass helper with the module's own database classes and resource strings.
 */
public class ConfiguracaoOnlineIP extends ConfiguracaoOnlineUtil implements ConfiguracaoOnline {

	/**
	 * Lets Android rebuild the object from a Parcel through the private Parcel constructor, so a
	 * copy sent between components gets its state from readParcel instead of re-reading resources.
	 */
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

	/**
	 * The id is an index into R.array.id_opcoes_sincronismo; setIDSincronismo resolves it to an
	 * option name and builds the sync list right away, so the object is ready to use as soon as it
	 * is constructed.
	 */
	public ConfiguracaoOnlineIP(Context context, long id) {
		setIDSincronismo(context, id);
	}

	/**
	 * Uses the application-wide SismaIP.contexto and index 0, so a no-argument instance syncs
	 * whatever option sits first in the id_opcoes_sincronismo array.
	 */
	public ConfiguracaoOnlineIP() {
		this(SismaIP.contexto, 0);
	}

	/**
	 * Kept as an explicit override only to satisfy the interface; the answer comes entirely from
	 * the superclass.
	 */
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
	 * Chooses the server method name per table code: configuration and the two IMEI codes always
	 * use a fixed method, while every other table uses the one configured in ParametrosIP.
	 */
	@Override
	public String getMetodoSincronismo(int tabela) {
		switch (tabela) {
		case Global.CONFIGURACAO:
		// Codes 1000 and 1001 are not Global constants; recuperaTabela maps both to TabConfigIMEI,
		// so they must stay on the fixed method with configuration.
		case 1000:
		case 1001:
			return "sincronismo_dados";
		default:
			// Any code not listed above, including unknown ones, falls through to the parameter
			// value, so changing that parameter moves all regular tables to another server method
			// together.
			return ParametrosIP.getInstance().getMetodoSincronismo();
		}
	}

	@Override
	public int getQuantidadeSinc() {
		// Counts entries in the list built by configuraArraySincronismo; calling this before that
		// list exists would have nothing to size, which the constructors prevent by always
		// building it.
		return arrayDadosSincronizar.size();
	}

	@Override
	public void configuraSincronismoConfiguracaoIMEI(GUIDConfig guidConfig) {
		// The GUID configuration must be stored before the list is rebuilt, since the IMEI sync
		// that follows reads it from the superclass field.
		this.guidConfig = guidConfig;
		configuraArraySincronismo("IMEI");
	}

	@Override
	public void configuraArraySincronismo(String opcoes) {
		Field fld;
		int resID = -1;

		// Reset first so that only the sync_completo branch leaves the full-sync flag on;
		// atualizaInfoSincronismo depends on this flag to decide whether to stamp the sync date.
		setSincronismoCompleto(false);
		arrayDadosSincronizar = new ArrayList<Integer>();
		// The "IMEI" option is matched case-insensitively and yields a single entry, code 1000,
		// with none of the base tables added in the other branch.
		if (opcoes.equalsIgnoreCase("IMEI")) {
			arrayDadosSincronizar.add(1000);
		}
		else {
			// a opcao de sincronismo e o nome de um recurso de texto
			try {
				// The option text must equal the field name of a string resource; reflection turns
				// that name into its resource id so it can be compared with R.string constants in
				// the switch below.
				fld = R.string.class.getDeclaredField(opcoes);
				resID = fld.getInt(fld);
			}
			catch (Exception e2) {
				// If no such resource exists, resID stays -1, no case matches, and the list ends
				// up with only the three base entries added next.
				e2.printStackTrace();
			}
			// Every non-IMEI option starts with these base entries in this order: the IMEI update
			// variant 1001, then configuration, then parameters, so later tables are fetched after
			// the settings they may depend on.
			arrayDadosSincronizar.add(1001);
			arrayDadosSincronizar.add(Global.CONFIGURACAO);
			arrayDadosSincronizar.add(Global.PARAMETRO);
			// Each case appends the tables belonging to that option after the base entries; some
			// codes, such as EMPRESA, appear under more than one option because those tables are
			// needed by each.
			switch (resID) {
			case R.string.sync_causa:
				arrayDadosSincronizar.add(Global.CAUSAMANUT);
				arrayDadosSincronizar.add(Global.CAUSAMANUT_FILT);
				break;
			case R.string.sync_usuario:
				arrayDadosSincronizar.add(Global.USUARIO);
				arrayDadosSincronizar.add(Global.USUARIO_SETOR);
				break;
			case R.string.sync_implemento:
				arrayDadosSincronizar.add(Global.EMPRESA);
				arrayDadosSincronizar.add(Global.IMPLEMENTO);
				arrayDadosSincronizar.add(Global.COMPARTIMENTO);
				arrayDadosSincronizar.add(Global.IMPLCOMPA);
				arrayDadosSincronizar.add(Global.PADOPER);
				arrayDadosSincronizar.add(Global.PADCOMPA);
				break;
			case R.string.sync_custo:
				arrayDadosSincronizar.add(Global.EMPRESA);
				arrayDadosSincronizar.add(Global.CCUSTO);
				break;
			case R.string.sync_operacao:
				arrayDadosSincronizar.add(Global.OPERACAO);
				break;
			case R.string.sync_local:
				arrayDadosSincronizar.add(Global.LOCALTRAB);
				break;
			case R.string.sync_solicitante:
				arrayDadosSincronizar.add(Global.SOLICITANTE);
				break;
			case R.string.sync_motorista:
				arrayDadosSincronizar.add(Global.MOTORISTA);
				break;
			case R.string.sync_executor:
				arrayDadosSincronizar.add(Global.EXECUTOR);
				break;
			case R.string.sync_turno:
				arrayDadosSincronizar.add(Global.TURNO);
				break;
			case R.string.sync_ponto:
				arrayDadosSincronizar.add(Global.PONTO);
				arrayDadosSincronizar.add(Global.PONTOCOMBUST);
				arrayDadosSincronizar.add(Global.LUBREQUIVALENTE);
				arrayDadosSincronizar.add(Global.COMBUSTIVEL);
				break;
			case R.string.sync_config:
				arrayDadosSincronizar.add(Global.CONFIGTELALUB);
				arrayDadosSincronizar.add(Global.CONFIGTELALAV);
				arrayDadosSincronizar.add(Global.CONFIGTELAHUB);
				arrayDadosSincronizar.add(Global.CONFIGTELAACP);
				arrayDadosSincronizar.add(Global.CONFIGCAMPOLUB);
				arrayDadosSincronizar.add(Global.CONFIGCAMPOLAV);
				arrayDadosSincronizar.add(Global.CONFIGCAMPOHUB);
				arrayDadosSincronizar.add(Global.CONFIGCAMPOACP);
				break;
			case R.string.sync_completo:
				// Only this option sets the full-sync flag, and it lists every table code known to
				// recuperaTabela except the IMEI ones already added; a new table should be added
				// both here and to its own option if it has one.
				setSincronismoCompleto(true);
				arrayDadosSincronizar.add(Global.EMPRESA);
				arrayDadosSincronizar.add(Global.IMPLEMENTO);
				arrayDadosSincronizar.add(Global.CCUSTO);
				arrayDadosSincronizar.add(Global.PONTO);
				arrayDadosSincronizar.add(Global.PONTOCOMBUST);
				arrayDadosSincronizar.add(Global.LUBREQUIVALENTE);
				arrayDadosSincronizar.add(Global.EXECUTOR);
				arrayDadosSincronizar.add(Global.TURNO);
				arrayDadosSincronizar.add(Global.MOTORISTA);
				arrayDadosSincronizar.add(Global.LOCALTRAB);
				arrayDadosSincronizar.add(Global.OPERACAO);
				arrayDadosSincronizar.add(Global.COMBUSTIVEL);
				arrayDadosSincronizar.add(Global.COMPARTIMENTO);
				arrayDadosSincronizar.add(Global.CAUSAMANUT);
				arrayDadosSincronizar.add(Global.MODELCOMPA);
				arrayDadosSincronizar.add(Global.IMPLCOMPA);
				arrayDadosSincronizar.add(Global.USUARIO);
				arrayDadosSincronizar.add(Global.USUARIO_SETOR);
				arrayDadosSincronizar.add(Global.PADOPER);
				arrayDadosSincronizar.add(Global.SOLICITANTE);
				arrayDadosSincronizar.add(Global.CONFIGTELALUB);
				arrayDadosSincronizar.add(Global.CONFIGTELALAV);
				arrayDadosSincronizar.add(Global.CONFIGCAMPOLUB);
				arrayDadosSincronizar.add(Global.CONFIGCAMPOLAV);
				arrayDadosSincronizar.add(Global.CONFIGTELAHUB);
				arrayDadosSincronizar.add(Global.CONFIGCAMPOHUB);
				arrayDadosSincronizar.add(Global.CONFIGTELAACP);
				arrayDadosSincronizar.add(Global.CONFIGCAMPOACP);
				arrayDadosSincronizar.add(Global.ESPECIE);
				arrayDadosSincronizar.add(Global.FROTA);
				arrayDadosSincronizar.add(Global.FROTA_VINCULO);
				arrayDadosSincronizar.add(Global.FILTRO);
				arrayDadosSincronizar.add(Global.IMPLFILTRO);
				arrayDadosSincronizar.add(Global.PADFILTRO);
				arrayDadosSincronizar.add(Global.CAUSAMANUT_FILT);
				arrayDadosSincronizar.add(Global.JUSTIFICA_OLEO);
				arrayDadosSincronizar.add(Global.PADCOMPA);
				break;
			}
		}
	}

	@Override
	public Vector<?> configuraSincronismo(String usuario) {
		// A fresh DBConfiguracao supplies the collector number and IMEI from local storage on each
		// call, so the values sent always reflect what is stored at that moment.
		DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_IP());
		// The literals 1 and 3 match getSistema() and getModulo() in this class; the two must be
		// kept in step if either changes.
		return (super.configuraSincronismo(1, 3, usuario, dbConfig.getNumeroColetor(),
				dbConfig.getIMEI(), Versao.getVersao()));
	}

	@Override
	public Vector<?> configuraSincronismo(String usuario, ArrayList<String> chaves) {
		// Same as the single-argument version, with the extra list of keys passed through to the
		// superclass unchanged.
		DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_IP());
		return (super.configuraSincronismo(1, 3, usuario, dbConfig.getNumeroColetor(),
				dbConfig.getIMEI(), Versao.getVersao(), chaves));
	}

	@Override
	public Vector<?> configuraSincronismoIMEI(Context context) {
		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
		DadosConfiguracao config = dbConfiguracao.getConfiguracao();
		// The context is cast to Activity, so callers must pass an Activity; any other Context
		// type fails the cast with ClassCastException.
		return super.configuraSincronismoIMEI((Activity) context, config, 1, 3);
	}

    @Override
    public String recuperaIdentificadorTela(int tabBanco) {
        // Starts false so that a missing or failing parameter lookup leaves the greasing screen
        // selected.
        boolean informaComp = false;
        switch (tabBanco) {
            case Global.CONFIGTELALUB:
            case Global.CONFIGCAMPOLUB:
                try {
                    // Any value other than "0" turns the option on; an exception from the lookup
                    // is swallowed, keeping the default false.
                    informaComp = !ParametrosIP.getInstance().getParam(TabParametro.FLD_INFORMA_COMP).equals("0");
                }
                catch (Exception e) {
                }
                if (informaComp) {
                    // With the option on, lubrication uses a fixed comma-separated list of screen
                    // ids instead of the single greasing screen id returned otherwise.
                    return "12,13,143";
                } else {
                    return String.valueOf(Global.ID_TELA_ENGRAXAMENTO);
                }

            case Global.CONFIGTELALAV:
            case Global.CONFIGCAMPOLAV:
                return String.valueOf(Global.ID_TELA_LAVAGEM);

            case Global.CONFIGTELAHUB:
            case Global.CONFIGCAMPOHUB:
                return String.valueOf(Global.ID_TELA_LEIT_HUBODOMETRO);

            case Global.CONFIGTELAACP:
            case Global.CONFIGCAMPOACP:
            	// Coupling always uses this fixed comma-separated pair of screen ids, with no
            	// parameter check.
            	return "141,142";

            default:
            	// Every table code other than the screen and field configuration codes has no
            	// screen identifier.
            	return null;
        }
    }

	@Override
	public Tabela recuperaTabela(int id) {
		// Builds a new handler on every call; callers get a fresh object each time and any state
		// on it is not shared between calls.
		switch (id) {
        case Global.CONFIGURACAO:
            return new TabConfiguracao();

        case Global.EMPRESA:
            return new TabEmpresa();

        case Global.IMPLEMENTO:
            return new TabImplemento();

        case Global.CCUSTO:
            return new TabCentroDeCusto();

        case Global.PONTO:
            return new TabPonto();

        case Global.PONTOCOMBUST:
            return new TabPontoMaterial();

        case Global.LUBREQUIVALENTE:
            return new TabLubrEquivalente();

        case Global.EXECUTOR:
            return new TabExecutor();

        case Global.TURNO:
            return new TabTurno();

        case Global.MOTORISTA:
            return new TabMotorista();

        case Global.LOCALTRAB:
            return new TabLocalTrabalho();

        case Global.OPERACAO:
            return new TabOperacao();

        case Global.COMBUSTIVEL:
            return new TabMaterial();

        case Global.COMPARTIMENTO:
            return new TabCompartimento();

        case Global.CAUSAMANUT:
            return new TabCausaManutencao();

        case Global.MODELCOMPA:
            return new TabModeloCompartimento();

        case Global.IMPLCOMPA:
            return new TabImplCompa();

        case Global.USUARIO:
            return new TabUsuario();

        case Global.PARAMETRO:
            return new TabParametro();

        case Global.PADOPER:
            return new TabImplOperLocal();

        case Global.CONFIGTELALUB:
        case Global.CONFIGTELALAV:
        case Global.CONFIGTELAHUB:
        case Global.CONFIGTELAACP:
            // All four screen configuration codes share one handler type built with this module's
            // DDL; which screen it serves comes from recuperaIdentificadorTela for the same code.
            return new TabConfigTela(new DBSqlDDL_IP());

        case Global.CONFIGCAMPOLUB:
        case Global.CONFIGCAMPOLAV:
        case Global.CONFIGCAMPOHUB:
        case Global.CONFIGCAMPOACP:
            return new TabConfigCampo(new DBSqlDDL_IP());

        case 1000:
            return new TabConfigIMEI(new DBSqlDDL_IP());

        case 1001:
            // Code 1001 differs from 1000 only by this flag, which makes the IMEI handler update
            // the stored configuration as well; it is the variant placed at the head of every
            // non-IMEI option.
            TabConfigIMEI tab = new TabConfigIMEI(new DBSqlDDL_IP());
            tab.setSincronismoForUpdateDBConfiguracao(true);
            return tab;

        case Global.SOLICITANTE:
            return new TabSolicitante();

        case Global.USUARIO_SETOR:
            return new TabUsuarioSetor();

        case Global.ESPECIE:
            return new TabEspecie();

        case Global.FROTA:
            return new TabFrota();

        case Global.FROTA_VINCULO:
            return new TabFrotaVinculo();

        case Global.FILTRO:
            return new TabFiltro();

        case Global.IMPLFILTRO:
            return new TabImplFiltro();

        case Global.PADFILTRO:
            return new TabPadFiltro();

        case Global.CAUSAMANUT_FILT:
            return new TabCausaManutFiltro();

        case Global.JUSTIFICA_OLEO:
            return new TabJustificaOleo();
            
        case Global.PADCOMPA:
        	return new TabPadCompa();

        default:
        	// Unknown codes give null, so a code added to configuraArraySincronismo without a case
        	// here leaves the caller with no handler.
        	return null;
		}
	}

	@Override
	public ArrayList<FichaTransmissao> configuraFichasTransmissao(Context context, int statusTransmissao) {
		boolean informaComp;
		// Collects only non-null sheets, in a fixed order: database sheets first, then the
		// file-based ones.
		ArrayList<FichaTransmissao> listaFichas = new ArrayList<FichaTransmissao>();

        FichaTransmissao ftManutencao = null;
        FichaTransmissao ftLubrificacao;
        FichaTransmissao ft;

        // Same parameter rule as recuperaIdentificadorTela: any value but "0" enables it, and a
        // failed lookup leaves it off.
        informaComp = false;
        try {
            informaComp = !ParametrosIP.getInstance().getParam(TabParametro.FLD_INFORMA_COMP).equals("0");
        }
        catch (Exception e) {
        }
        // Enabled means the daily maintenance sheet plus the full lubrication sheet; disabled
        // means no maintenance sheet, and the greasing table stands in for lubrication.
        if (informaComp) {
            ftManutencao = super.recuperaFichaTransmissao(statusTransmissao, new DBManutencao(), context.getString(R.string.MOV_DIARIO));
            ftLubrificacao = super.recuperaFichaTransmissao(statusTransmissao, new DBLubrificacao(), context.getString(R.string.LUBRIFICACAO));
        } else {
            ftLubrificacao = super.recuperaFichaTransmissao(statusTransmissao, new DBEngraxamento(), context.getString(R.string.ENGRAXAMENTO));
        }
        // Washing, hubodometer and coupling sheets are collected in both modes.
        FichaTransmissao ftLavagem = super.recuperaFichaTransmissao(statusTransmissao, new DBLavagem(), context.getString(R.string.LAVAGEM));
        FichaTransmissao ftHubodometro = super.recuperaFichaTransmissao(statusTransmissao, new DBHubodometro(), context.getString(R.string.LEITURA_HUBODOMETRO));
        FichaTransmissao ftAcoplamento = super.recuperaFichaTransmissao(statusTransmissao, new DBAcoplamento(), context.getString(R.string.ACOPLAMENTO));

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

		// File-based sheets pair a send file from getArquivoEnvio with the matching _AUX code; the
		// superclass call can return null, which the checks below filter out.
		ft = super.recuperaFichaTransmissaoBT(context, statusTransmissao, getArquivoEnvio(Global.FICHA_ENGRAXAMENTO),
				String.valueOf(Global.FICHA_ENGRAXAMENTO_AUX), context.getString(R.string.ENGRAXAMENTO_BT));
		// The maintenance file sheet combines two files and two _AUX codes, lubrication and
		// filter, into one entry; both arrays must keep the same order.
		FichaTransmissao ft2 = super.recuperaFichaTransmissaoBT(context, statusTransmissao, new String[] {
				getArquivoEnvio(Global.FICHA_MANUTENCAO_LUBR),
				getArquivoEnvio(Global.FICHA_MANUTENCAO_FILT) }, new String[] { String.valueOf(Global.FICHA_MANUTENCAO_LUBR_AUX),
				String.valueOf(Global.FICHA_MANUTENCAO_FILT_AUX) }, context.getString(R.string.MOV_DIARIO_BT));
        FichaTransmissao ft3 = super.recuperaFichaTransmissaoBT(context, statusTransmissao, getArquivoEnvio(Global.FICHA_LUBRIFICACAO),
                String.valueOf(Global.FICHA_LUBRIFICACAO_AUX), context.getString(R.string.LUBRIFICACAO_BT));
        FichaTransmissao ft4 = super.recuperaFichaTransmissaoBT(context, statusTransmissao, getArquivoEnvio(Global.FICHA_LAVAGEM),
                String.valueOf(Global.FICHA_LAVAGEM_AUX), context.getString(R.string.LAVAGEM_BT));
        FichaTransmissao ft5 = super.recuperaFichaTransmissaoBT(context, statusTransmissao, getArquivoEnvio(Global.FICHA_HUBODOMETRO),
                String.valueOf(Global.FICHA_HUBODOMETRO_AUX), context.getString(R.string.LEITURA_HUBODOMETRO_BT));
        FichaTransmissao ft6 = super.recuperaFichaTransmissaoBT(context, statusTransmissao, getArquivoEnvio(Global.FICHA_ACOPLAMENTO),
                String.valueOf(Global.FICHA_ACOPLAMENTO_AUX), context.getString(R.string.ACOPLAMENTO_BT));

        // Unlike the database sheets, all six file sheets are gathered regardless of the
        // informaComp setting.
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

		// Returns null instead of an empty list when nothing is pending, so callers test for null
		// rather than for emptiness.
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
			// Each database class supplies the ordered column positions used for validation; they
			// are read once here and reused for every record of that type.
			indicesTabLubrificacaoBT = new DBLubrificacao().recuperaSequenciaCamposValidacao();
			indicesTabManutencaoLBBT = new DBManutencaoLB().recuperaSequenciaCamposValidacao();
			indicesTabManutencaoFTBT = new DBManutencaoFT().recuperaSequenciaCamposValidacao();
			indicesTabLavagemBT = new DBLavagem().recuperaSequenciaCamposValidacao();
            indicesTabEngraxamentoBT = new DBEngraxamento().recuperaSequenciaCamposValidacao();
            indicesTabHubodometroBT = new DBHubodometro().recuperaSequenciaCamposValidacao();
            indicesTabAcoplamentoBT = new DBAcoplamento().recuperaSequenciaCamposValidacao();

            // The three parallel lists from the input are read by the same index i, so they must
            // be of equal length and aligned.
            efichaRet = new EstruturaFichaTransmissao();
			listaTipoFicha = efichaBT.getListaIDTipoFicha();
			listaIDFicha = efichaBT.getListaIDFicha();
			listaDados = efichaBT.getListaDados();

			// para cada elemento da lista de dados
			for (int i = 0; i < listaDados.size(); i++) {
				regLinha = (Vector<?>) listaDados.get(i);

				// recupera campos de validacao com base no tipo de ficha
				switch (Integer.parseInt(listaTipoFicha.get(i))) {
				case Global.FICHA_LUBRIFICACAO_AUX:
					campos = indicesTabLubrificacaoBT;
					break;
				case Global.FICHA_MANUTENCAO_LUBR_AUX:
					campos = indicesTabManutencaoLBBT;
					break;
				case Global.FICHA_MANUTENCAO_FILT_AUX:
					campos = indicesTabManutencaoFTBT;
					break;
				case Global.FICHA_LAVAGEM_AUX:
					campos = indicesTabLavagemBT;
					break;
                case Global.FICHA_ENGRAXAMENTO_AUX:
                    campos = indicesTabEngraxamentoBT;
                    break;
                case Global.FICHA_HUBODOMETRO_AUX:
                    campos = indicesTabHubodometroBT;
                    break;
                case Global.FICHA_ACOPLAMENTO_AUX:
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
		// Sending gathers sheets with status 0.
		return configuraFichasTransmissao(context, 0);
	}

	@Override
	public ArrayList<FichaTransmissao> configuraPendenciaEnvio(Context context) {
		// Pending sends gather sheets with status 4 through the same routine.
		return configuraFichasTransmissao(context, 4);
	}

	@Override
	public ArrayList<FichaTransmissao> configuraValidacao(Context context, int statusTransmissao) {
		// Validation passes the caller's status straight through, so any status the sheet queries
		// accept can be used.
		return configuraFichasTransmissao(context, statusTransmissao);
	}

	@Override
	public void atualizaStatusEnvio(Context context, String tipoEnvio, String conteudo, int statusEnvio) {
		// Update type 0 writes into the send status column.
		atualizaStatus(context, 0, tipoEnvio, conteudo, DBTab.FLD_ENVIO, statusEnvio);
	}

	@Override
	public void atualizaStatusValidacao(Context context, String tipoFicha, String conteudo, int statusValidacao) {
		// Update type 1 writes into the validation status column; otherwise the path matches
		// atualizaStatusEnvio.
		atualizaStatus(context, 1, tipoFicha, conteudo, DBTab.FLD_VALIDA, statusValidacao);
	}

	/**
	 * Chooses where the new status lands: database sheet codes build a table, a values map and a
	 * where clause, while _AUX codes name a send file and leave the table null.
	 */
	private void atualizaStatus(Context context, int tipoAtualizacao, String tipoFicha, String conteudo, String campoStatus, int statusEnvio) {
		DBTab banco;
		ContentValues dados = null;
		String clausulaWhere = null;
		String arquivo = null;

		// The sheet type arrives as text; non-numeric input throws before anything is updated.
		switch (Integer.parseInt(tipoFicha)) {
		// Item-level tables are matched by ID, while whole-document tables such as washing and
		// greasing are matched by DOCUMENTO; conteudo is the value bound to that placeholder.
		case Global.FICHA_LUBRIFICACAO:
			banco = new DBLubrificacaoItem();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "ID = ?";
			break;
		case Global.FICHA_LAVAGEM:
			banco = new DBLavagem();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "DOCUMENTO = ?";
			break;
		case Global.FICHA_ENGRAXAMENTO:
			banco = new DBEngraxamento();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "DOCUMENTO = ?";
			break;
		case Global.FICHA_HUBODOMETRO:
			banco = new DBHubodometro();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "DOCUMENTO = ?";
			break;
		case Global.FICHA_ACOPLAMENTO:
			banco = new DBAcoplamentoItem();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "ID = ?";
			break;
		case Global.FICHA_MANUTENCAO_LUBR:
			banco = new DBManutencaoLB();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "ID = ?";
			break;
		case Global.FICHA_MANUTENCAO_FILT:
			banco = new DBManutencaoFT();
			dados = new ContentValues();
			dados.put(campoStatus, statusEnvio);
			clausulaWhere = "ID = ?";
			break;
		// File-based codes map back to their base sheet code to find the file name, the same
		// pairing used in configuraFichasTransmissao.
		case Global.FICHA_LUBRIFICACAO_AUX:
			arquivo = getArquivoEnvio(Global.FICHA_LUBRIFICACAO);
			banco = null;
			break;
		case Global.FICHA_LAVAGEM_AUX:
			arquivo = getArquivoEnvio(Global.FICHA_LAVAGEM);
			banco = null;
			break;
		case Global.FICHA_ENGRAXAMENTO_AUX:
			arquivo = getArquivoEnvio(Global.FICHA_ENGRAXAMENTO);
			banco = null;
			break;
		case Global.FICHA_HUBODOMETRO_AUX:
			arquivo = getArquivoEnvio(Global.FICHA_HUBODOMETRO);
			banco = null;
			break;
		case Global.FICHA_ACOPLAMENTO_AUX:
			arquivo = getArquivoEnvio(Global.FICHA_ACOPLAMENTO);
			banco = null;
			break;
		case Global.FICHA_MANUTENCAO_LUBR_AUX:
			arquivo = getArquivoEnvio(Global.FICHA_MANUTENCAO_LUBR);
			banco = null;
			break;
		case Global.FICHA_MANUTENCAO_FILT_AUX:
			arquivo = getArquivoEnvio(Global.FICHA_MANUTENCAO_FILT);
			banco = null;
			break;
		// An unknown code passes a null table, values, where clause and file name, leaving the
		// superclass to handle an update with no target.
		default:
			banco = null;
			break;
		}
		// All branches meet in one superclass call, which receives either the table-side arguments
		// or the file name and nulls for the rest.
		super.atualizarStatusEnvio(context, tipoAtualizacao, banco, dados, clausulaWhere, conteudo, arquivo, statusEnvio);
	}

	@Override
	public String configuraStringEnvio(Vector<?> fichasEnviadas) {
		// Kept only to satisfy the interface; the text is built entirely by the superclass.
		return super.configuraStringEnvio(fichasEnviadas);
	}

	@Override
	public String getDescricaoSincronismo(Context context, int tabBanco) {
		// Gives the label shown for each table code during sync; some pairs, such as the two user
		// codes and the two fleet codes, share one label.
		switch (tabBanco) {
		case Global.CONFIGURACAO:
			return context.getString(R.string.IP_CONFIGURACAO);

		case Global.EMPRESA:
			return context.getString(R.string.IP_EMPRESA);

		case Global.PARAMETRO:
			return context.getString(R.string.IP_PARAMETRO);

		case Global.CONFIGTELALUB:
			return context.getString(R.string.IP_CONFIGTELALUB);

		case Global.CONFIGTELALAV:
			return context.getString(R.string.IP_CONFIGTELALAV);

		case Global.CONFIGTELAHUB:
			return context.getString(R.string.IP_CONFIGTELAHUB);

        case Global.CONFIGTELAACP:
            return context.getString(R.string.IP_CONFIGTELAACP);

		case Global.CONFIGCAMPOLUB:
			return context.getString(R.string.IP_CONFIGCAMPOLUB);

		case Global.CONFIGCAMPOLAV:
			return context.getString(R.string.IP_CONFIGCAMPOLAV);

		case Global.CONFIGCAMPOHUB:
			return context.getString(R.string.IP_CONFIGCAMPOHUB);

        case Global.CONFIGCAMPOACP:
            return context.getString(R.string.IP_CONFIGCAMPOACP);

		case Global.MOTORISTA:
			return context.getString(R.string.IP_MOTORISTA);

		case Global.PONTO:
			return context.getString(R.string.IP_PONTO);

		case Global.PONTOCOMBUST:
			return context.getString(R.string.IP_PONTOCOMBUST);

		case Global.LUBREQUIVALENTE:
			return context.getString(R.string.IP_LUBREQUIVALENTE);

		case Global.COMBUSTIVEL:
			return context.getString(R.string.IP_COMBUSTIVEL);

		case Global.TURNO:
			return context.getString(R.string.IP_TURNO);

		case Global.OPERACAO:
			return context.getString(R.string.IP_OPERACAO);

		case Global.LOCALTRAB:
			return context.getString(R.string.IP_LOCAL);

		case 1000:
		case 1001:
			return context.getString(R.string.CONF_IMEI);

		case Global.IMPLEMENTO:
			return context.getString(R.string.IP_IMPLEMENTO);

		case Global.COMPARTIMENTO:
			return context.getString(R.string.IP_COMPARTIMENTO);

		case Global.IMPLCOMPA:
			return context.getString(R.string.IP_IMPLCOMPA);

		case Global.MODELCOMPA:
			return context.getString(R.string.IP_MODELCOMPA);

		case Global.CCUSTO:
			return context.getString(R.string.IP_CCUSTO);

		case Global.USUARIO:
		case Global.USUARIO_SETOR:
			return context.getString(R.string.IP_USUARIO);

		case Global.PADOPER:
			return context.getString(R.string.IP_PADOPER);

		case Global.PADCOMPA:
			return context.getString(R.string.IP_PADCOMPA);

		case Global.CAUSAMANUT:
			return context.getString(R.string.IP_CAUSA);

		case Global.EXECUTOR:
			return context.getString(R.string.IP_EXECUTOR);

		case Global.SOLICITANTE:
			return context.getString(R.string.IP_SOLICITANTE);

		case Global.FILTRO:
			return context.getString(R.string.IP_FILTRO);
			
		case Global.IMPLFILTRO:
			return context.getString(R.string.IP_IMPLFILTRO);

		case Global.PADFILTRO:
			return context.getString(R.string.IP_PADFILTRO);

		case Global.CAUSAMANUT_FILT:
			return context.getString(R.string.IP_CAUSA_MANUTENCAO_FILTRO);

        case Global.JUSTIFICA_OLEO:
            return context.getString(R.string.IP_JUSTIFICA_OLEO);

		case Global.ESPECIE:
			return context.getString(R.string.IP_ESPECIE);

		case Global.FROTA:
		case Global.FROTA_VINCULO:
			return context.getString(R.string.IP_FROTA);

		default:
			// Unknown codes get an empty label instead of null, so callers can show it directly.
			return "";
		}
	}

	@Override
	public String getDescricaoEnvio(Context context, int tipoEnvio) {
		// Only the five main sheet codes have labels here; maintenance and _AUX codes fall to the
		// empty default.
		switch (tipoEnvio) {
		case Global.FICHA_LUBRIFICACAO:
			return context.getString(R.string.LUBRIFICACAO);
		case Global.FICHA_ENGRAXAMENTO:
			return context.getString(R.string.ENGRAXAMENTO);
		case Global.FICHA_LAVAGEM:
			return context.getString(R.string.LAVAGEM);
        case Global.FICHA_HUBODOMETRO:
            return context.getString(R.string.LEITURA_HUBODOMETRO);
        case Global.FICHA_ACOPLAMENTO:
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
		// The _AUX codes are not listed, so callers pass the base sheet code, as
		// configuraFichasTransmissao and atualizaStatus do.
		switch (tipoEnvio) {
		case Global.FICHA_LUBRIFICACAO:
			return "lubrific_bt.txt";

		case Global.FICHA_ENGRAXAMENTO:
			return "engrax_bt.txt";

		case Global.FICHA_LAVAGEM:
			return "lavagem_bt.txt";

        case Global.FICHA_HUBODOMETRO:
            return "hubodometro_bt.txt";

        case Global.FICHA_ACOPLAMENTO:
            return "acoplamento_bt.txt";

        case Global.FICHA_MANUTENCAO:
            return "manutencao_bt.txt";
        case Global.FICHA_MANUTENCAO_LUBR:
            return "manutencao_lb_bt.txt";
        case Global.FICHA_MANUTENCAO_FILT:
            return "manutencao_ft_bt.txt";

        default:
            return null;
		}
	}

	@Override
	public int getModulo() {
		// Also passed as the literal 3 in both configuraSincronismo calls.
		return 3;
	}

	@Override
	public int getSistema() {
		return 1;
	}

	@Override
	public void setIDSincronismo(Context context, long idTabela) {
		// Stores the whole option array in the superclass field before indexing it; idTabela must
		// be a valid index, otherwise array access throws.
		opcoes = context.getResources().getStringArray(R.array.id_opcoes_sincronismo);
		// The long is cast to int before indexing, then the chosen option name drives the sync
		// list.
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

	@Override
	public void atualizaInfoSincronismo(Context context) {
		// Only a full sync, flagged in configuraArraySincronismo, updates the sync info and the
		// stored sync date.
		if (isSincronismoCompleto()) {
			atualizaInformacaoSincronismo(context);
			// A failure while saving the date is swallowed, so the sync info update above still
			// stands.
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
		// Same shared context the no-argument constructor uses.
		return SismaIP.contexto;
	}

	@Override
	public byte getServicoSincronismo(int tabela) {
		return 0;
	}

	@Override
	public DBSqlDDL getDBSqlDDL() {
		// Returns a new DDL object on each call, as the other methods here do when they build
		// database classes.
		return new DBSqlDDL_IP();
	}

	@Override
	public boolean executarSincTelaProgressoAutomaticamente() {
		// Reads the TELA_SINC_AUTOMATICA flag at call time, so a change to it takes effect on the
		// next sync screen.
		return ParametrosIP.getInstance().getBooleanConfig("TELA_SINC_AUTOMATICA");
	}

	@Override
	public boolean atualizaTabela(int tipoSinc) {
		// Always true, whatever sync type is passed.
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
		// Delegates to the superclass so write and read stay symmetric through writeParcel and
		// readParcel.
		writeParcel(parcel, flags);
	}

	/**
	 * Skips setIDSincronismo, so no resources are read; all state comes from the Parcel.
	 */
	private ConfiguracaoOnlineIP(Parcel parcel) {
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		readParcel(parcel);
	}
}
