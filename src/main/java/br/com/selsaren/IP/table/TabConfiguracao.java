/*
 * Defines the CONFIGURACAO table for this module and loads it from a JSON array of configuration
 * records. SCRIPT_CONFIGURACAO creates the table with the shared columns followed by the module
 * columns listed in colunasModulo, and the constructor hands those module columns to the parent's
 * getColunas. On update, atualizaTabela parses the JSON inside one transaction on conexao. For
 * each entry it fills a row with the parent's generic values and then this module's 26 values at
 * the offset the parent returns, and passes the row to the parent's writer. Only after that
 * returns does it ask ParametrosIP to refresh its configuration.
 */
package br.com.selsaren.IP.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.ConfiguracaoIP;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.TabSysConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabConfiguracao extends TabSysConfig {
    /**
     * Column names for the module-specific settings; each one is used in three places that must
     * agree: SCRIPT_CONFIGURACAO, colunasModulo and the offsets in atualizaTabelaJSON.
     */
    public static String FLD_HABILITA_TURNO = "HABILITA_TURNO";
    public static String FLD_HABILITA_PONTO = "HABILITA_PONTO";
    public static String FLD_HABILITA_EDICAO = "HABILITA_EDICAO";
    public static String FLD_TRAVA_TROCA = "TRAVA_TROCA";
    public static String FLD_TRAVA_REMONTA = "TRAVA_REMONTA";
    public static String FLD_CONSISTE_QTD_LUBRIFICANTE = "CONSISTE_QTD_LUBRIFICANTE";
    public static String FLD_LIBERA_LUBRIFICANTE = "LIBERA_LUBRIFICANTE";
    public static String FLD_UTILIZA_USUARIO_EXECUTOR = "UTILIZA_USUARIO_EXECUTOR";
    public static String FLD_TIPO_PONTO_ABASTECIMENTO = "TIPO_PONTO_ABASTECIMENTO";
    public static String FLD_INFORMA_EMPRESA = "INFORMA_EMPRESA";
    public static String FLD_EMPRESA_PADRAO = "EMPRESA_PADRAO";
    public static String FLD_CONSISTE_SETOR = "CONSISTE_SETOR";
    public static String FLD_FILTRA_EQUIP_SETOR = "FILTRA_EQUIP_SETOR";
    public static String FLD_CONSISTE_SETOR_PONTO = "CONSISTE_SETOR_PONTO";
    public static String FLD_FILTRA_SETOR_PONTO = "FILTRA_SETOR_PONTO";
    public static String FLD_TIPO_FILTRO_LUBR = "TIPO_FILTRO_LUBR";
    public static String FLD_UTILIZA_QRCODE_EQUI = "UTILIZA_QRCODE_EQUI";
    public static String FLD_UTILIZA_QRCODE_MOTO = "UTILIZA_QRCODE_MOTO";
    public static String FLD_IMPRIMIR_LUBRIFICACAO = "IMPRIMIR_LUBRIFICAÇÃO";
    public static String FLD_UTILIZA_FICHA_LAVAGEM = "UTILIZA_FICHA_LAVAGEM";
    public static String FLD_UTILIZA_FICHA_MANUTENCAO = "UTILIZA_FICHA_MANUTENCAO";
    public static String FLD_UTILIZA_FICHA_HUBODOMETRO = "UTILIZA_FICHA_HUBODOMETRO";
    public static String FLD_UTILIZA_FICHA_ACOPLAMENTO = "UTILIZA_FICHA_ACOPLAMENTO";
    public static String FLD_UTILIZA_FILTRO = "UTILIZA_FILTRO";
    public static String FLD_PERMITE_INFORMAR_AMOSTRAGEM = "PERMITE_INFORMAR_AMOSTRAGEM";
    public static String FLD_UTILIZA_COMPARTIMENTO = "UTILIZA_COMPARTIMENTO";

    public static final int C_FILTRO_LUBR_POAB = 0;
    public static final int C_FILTRO_LUBR_POAB_MODE = 1;

    /**
     * Columns up to PAD_TEMPO_LOGOUT_INATIVIDADE are written as literals; from HABILITA_TURNO on,
     * the names come from the FLD_ constants in the same order as colunasModulo. Only the last
     * column, UTILIZA_COMPARTIMENTO, has no trailing comma, so a column appended after it must
     * also add that comma.
     */
    public static String SCRIPT_CONFIGURACAO = "CREATE TABLE CONFIGURACAO " +
            "(" +
            " CONSISTE_DATA INTEGER(1), " +

            // Parametrização da pesquisa
            " NUMERO_DIAS INTEGER(3), " +
            " TIPO_PESQUISA INTEGER(1), " +
            " TIPO_ORDENACAO INTEGER(1), " +
            " SINCRONISMO INTEGER(1), " +
            " TRANSMITIR_DADOS INTEGER(1), " +
            " EXIBIR_DESCRICAO INTEGER(1), " +
            " CONFIRMAR_DATA_HORA INTEGER(1), " +
            " HABILITA_LOGIN INTEGER(1), " +
            " HABILITA_PESQUISA_LOGIN INTEGER(1), " +
            " TIPO_TECLADO_LOGIN_SENHA INTEGER(1), " +
            " EXIBIR_BT_CONSULTA_ONLINE INTEGER(1), " +
            " EXIBIR_BT_MAPA INTEGER(1), " +
            " CONECTAR_PLAYSERVICE_GPS INTEGER(1), " +
            " TIPO_SINCRONISMO INTEGER(1), " +
            " NOME_EMPRESA VARCHAR(50)," +
            " TELA_SINC_AUTOMATICA INTEGER(1), " +
            " RETORNO_LISTA_ITENS_GRAVACAO INTEGER(1), " +
            " JSON_CONFIG_GPS VARCHAR(100)," +
            "SALVAR_DADOS_LOGIN INTEGER(1), " +
            " DIR_DOWNLOAD_APP_FROM_FILE_INI VARCHAR(100)," +
            "ALTURA_LINHA_LISTA_PESQ INTEGER(1), " +
            " UTILIZA_LOGOUT_INATIVIDADE INTEGER(1), " +
            " PAD_TEMPO_LOGOUT_INATIVIDADE VARCHAR(5), " +
            " " + FLD_HABILITA_TURNO + " INTEGER(1), " +
            FLD_HABILITA_PONTO + " INTEGER(1), " +
            FLD_HABILITA_EDICAO + " INTEGER(1), " +
            FLD_TRAVA_TROCA + " INTEGER(1), " +
            FLD_TRAVA_REMONTA + " INTEGER(1), " +
            FLD_CONSISTE_QTD_LUBRIFICANTE + " INTEGER(1), " +
            FLD_LIBERA_LUBRIFICANTE + " INTEGER(1), " +
            FLD_UTILIZA_USUARIO_EXECUTOR + " INTEGER(1), " +
            FLD_TIPO_PONTO_ABASTECIMENTO + " INTEGER(1), " +
            FLD_INFORMA_EMPRESA + " INTEGER(1), " +
            FLD_EMPRESA_PADRAO + " INTEGER(1), " +
            FLD_CONSISTE_SETOR + " INTEGER(1), " +
            FLD_FILTRA_EQUIP_SETOR + " INTEGER(1), " +
            FLD_CONSISTE_SETOR_PONTO + " INTEGER(1), " +
            FLD_FILTRA_SETOR_PONTO + " INTEGER(1), " +
            FLD_TIPO_FILTRO_LUBR + " INTEGER(1), " +
            FLD_UTILIZA_QRCODE_EQUI + " INTEGER(1), " +
            FLD_UTILIZA_QRCODE_MOTO + " INTEGER(1), " +
            FLD_IMPRIMIR_LUBRIFICACAO + " INTEGER(1), " +
            FLD_UTILIZA_FICHA_LAVAGEM + " INTEGER(1), " +
            FLD_UTILIZA_FICHA_MANUTENCAO + " INTEGER(1), " +
            FLD_UTILIZA_FICHA_HUBODOMETRO + " INTEGER(1), " +
            FLD_UTILIZA_FICHA_ACOPLAMENTO + " INTEGER(1), " +
            FLD_UTILIZA_FILTRO + " INTEGER(1), " +
            FLD_PERMITE_INFORMAR_AMOSTRAGEM + " INTEGER(1), " +
            FLD_UTILIZA_COMPARTIMENTO + " INTEGER(1) " +
            ")" +
            ";";

    /**
     * Module-only columns in the order atualizaTabelaJSON fills them: index i here pairs with
     * linha[fatorInicial + i], so HABILITA_TURNO is offset 0 and UTILIZA_COMPARTIMENTO is offset
     * 25; reordering one side without the other breaks that pairing.
     */
    private static final String colunasModulo[] = { FLD_HABILITA_TURNO,
                                                    FLD_HABILITA_PONTO,
                                                    FLD_HABILITA_EDICAO,
                                                    FLD_TRAVA_TROCA,
                                                    FLD_TRAVA_REMONTA,
                                                    FLD_CONSISTE_QTD_LUBRIFICANTE,
                                                    FLD_LIBERA_LUBRIFICANTE,
                                                    FLD_UTILIZA_USUARIO_EXECUTOR,
                                                    FLD_TIPO_PONTO_ABASTECIMENTO,
                                                    FLD_INFORMA_EMPRESA,
                                                    FLD_EMPRESA_PADRAO,
                                                    FLD_CONSISTE_SETOR,
                                                    FLD_FILTRA_EQUIP_SETOR,
                                                    FLD_CONSISTE_SETOR_PONTO,
                                                    FLD_FILTRA_SETOR_PONTO,
                                                    FLD_TIPO_FILTRO_LUBR,
                                                    FLD_UTILIZA_QRCODE_EQUI,
                                                    FLD_UTILIZA_QRCODE_MOTO,
                                                    FLD_IMPRIMIR_LUBRIFICACAO,
                                                    FLD_UTILIZA_FICHA_LAVAGEM,
                                                    FLD_UTILIZA_FICHA_MANUTENCAO,
                                                    FLD_UTILIZA_FICHA_HUBODOMETRO,
                                                    FLD_UTILIZA_FICHA_ACOPLAMENTO,
                                                    FLD_UTILIZA_FILTRO,
                                                    FLD_PERMITE_INFORMAR_AMOSTRAGEM,
                                                    FLD_UTILIZA_COMPARTIMENTO };

    /**
     * getColunas is reached through the class name because an instance method cannot be called
     * inside the super(...) argument list.
     */
    public TabConfiguracao() {
        super(new DBSqlDDL_IP(),
              "CONFIGURACAO", TabConfiguracao.getColunas(TabConfiguracao.colunasModulo));
    }

    @Override
    public void atualizaTabela(Context context, String informacoes) throws Exception {
        // ParametrosIP.getInstance().atualizaConfig() runs only when atualizaTabelaJSON returns
        // normally, that is after its commit and endTransaction; an exception from the update
        // skips it.
        atualizaTabelaJSON(context, informacoes);
        ParametrosIP.getInstance().atualizaConfig();
    }

    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        // Only a null array is rejected, with the G_E004 and G_C016 strings joined by ", "; any
        // non-null array, even an empty one, returns true.
        if (values == null)
            throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));

        return true;
    }

    /**
     * Writes each non-null entry of the JSON array through the parent's atualizaTabelaJSON inside
     * one transaction. Null, empty or '#'-prefixed input skips parsing and commits without
     * writing; unlike TabEmpresa, this method issues no delete of its own.
     */
    public void atualizaTabelaJSON(Context context, String informacoes) throws Exception {
        try {
            conexao.startTransaction();

            if (informacoes != null && !informacoes.isEmpty() && informacoes.charAt(0) != '#') {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                // The anonymous TypeToken subclass keeps the generic ArrayList<ConfiguracaoIP>
                // type at runtime so Gson builds ConfiguracaoIP elements. setPrettyPrinting
                // affects only output, not this parse. A JSON null gives a null list, which is
                // treated like an empty one; malformed JSON throws into the catch.
                List<ConfiguracaoIP> lista = gson.fromJson(informacoes, new TypeToken<ArrayList<ConfiguracaoIP>>() {
                }.getType());
                ConfiguracaoIP configuracao = new ConfiguracaoIP();
                // One array, sized by getQtdConfig(), is reused for all entries and every module
                // slot is overwritten per entry; it must hold at least fatorInicial + 26 elements,
                // otherwise the assignments throw ArrayIndexOutOfBoundsException, reported by the
                // catch as an update failure.
                String linha[] = new String[configuracao.getQtdConfig()];
                int fatorInicial = 0;
                if (lista != null && !lista.isEmpty()) {
                    for (ConfiguracaoIP config : lista) {
                        if (config != null) {
                            // Posição a partir da qual entram as colunas específicas do módulo
                            fatorInicial = super.valuesGenerico(linha, config);
                            // Offsets pair by position only, since field and column names differ
                            // (informa_turno feeds HABILITA_TURNO, utiliza_usuexec feeds
                            // UTILIZA_USUARIO_EXECUTOR). Example: if valuesGenerico returned 24,
                            // informa_turno goes to linha[24] and utiliza_compartimento to
                            // linha[49].
                            linha[fatorInicial] = config.informa_turno;
                            linha[fatorInicial + 1] = config.informa_ponto;
                            linha[fatorInicial + 2] = config.habilita_edicao;
                            linha[fatorInicial + 3] = config.trava_troca;
                            linha[fatorInicial + 4] = config.trava_remonta;
                            linha[fatorInicial + 5] = config.consiste_qtdlubr;
                            linha[fatorInicial + 6] = config.libera_lubrificante;
                            linha[fatorInicial + 7] = config.utiliza_usuexec;
                            linha[fatorInicial + 8] = config.tipo_ponto_abastecimento;
                            linha[fatorInicial + 9] = config.informa_empresa;
                            linha[fatorInicial + 10] = config.empresa_padrao;
                            linha[fatorInicial + 11] = config.consistir_setor;
                            linha[fatorInicial + 12] = config.filtrar_equip_setor;
                            linha[fatorInicial + 13] = config.consistir_setor_ponto;
                            linha[fatorInicial + 14] = config.filtrar_setor_ponto;
                            linha[fatorInicial + 15] = config.tipo_filtro_lubr;
                            linha[fatorInicial + 16] = config.utilizar_qrcode_equi;
                            linha[fatorInicial + 17] = config.utilizar_qrcode_moto;
                            linha[fatorInicial + 18] = config.imprimir_lubrificacao;
                            linha[fatorInicial + 19] = config.utiliza_ficha_lavagem;
                            linha[fatorInicial + 20] = config.utiliza_ficha_manutencao;
                            linha[fatorInicial + 21] = config.utiliza_ficha_hubodometro;
                            linha[fatorInicial + 22] = config.utiliza_ficha_acoplamento;
                            linha[fatorInicial + 23] = config.utiliza_filtro;
                            linha[fatorInicial + 24] = config.permite_informar_amostragem;
                            linha[fatorInicial + 25] = config.utiliza_compartimento;
                            // Each entry is handed to the parent as soon as its row is filled, so
                            // entries are written one by one in list order within the same
                            // transaction.
                            super.atualizaTabelaJSON(context, linha);
                        }
                    }
                }

                // Both branches commit, but the commit sits inside try, so any exception from
                // parsing or writing skips it and only endTransaction in finally runs.
                conexao.commitTransaction();
            } else
                conexao.commitTransaction();
        } catch (Exception e) {
            // Failures are rethrown as a plain Exception whose message is the G_E027 string, "(
            // CONFIGURACAO )", then " - " and the original message, or "Desconhecido" with no
            // separator when that message is null; the original exception is not kept as cause.
            throw new Exception(context.getString(R.string.G_E027) + "( " + "CONFIGURACAO" + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            conexao.endTransaction();
        }
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int flag, int operador, int pesquisa, ParametrosPesquisa param) {
        return null;
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        return null;
    }
}
