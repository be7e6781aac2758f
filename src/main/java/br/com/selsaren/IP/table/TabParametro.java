/*
 * Holds the module's parameter row and the DDL that creates it, refills it from a JSON array and
 * runs a minimal check. atualizaTabela empties the table, then for each non-null element deletes
 * again before inserting. At most one row survives, and it comes from the last non-null element.
 * The search and description lookups return null and an empty string.
 */
package br.com.selsaren.IP.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.Parametro;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Module parameters, one row, read through ParametrosIP.getParam. TIPOLOTR and TIPOOPER: 1
 * required, 2 system default (CODILOTR_PADRAO / CODIOPER_PADRAO), 3 implement default, 4 none.
 */
public class TabParametro extends Tabela {
    public static String TBL_PARAMETRO = "PARAMETRO";

    public static String FLD_TIPOLOTR = "TIPOLOTR";
    public static String FLD_CODILOTR_PADRAO = "CODILOTR_PADRAO";
    public static String FLD_TIPOOPER = "TIPOOPER";
    public static String FLD_CODIOPER_PADRAO = "CODIOPER_PADRAO";
    private static String FLD_PORC_TROCA = "PORC_TROCA";
    private static String FLD_PORC_REMONTA = "PORC_REMONTA";
    private static String FLD_PORC_MAX_TROCA = "PORC_MAX_TROCA";
    public static String FLD_INFORMA_COMP = "INFORMA_COMP";
    public static String FLD_TIPO_ACOPLAMENTO = "TIPO_ACOPLAMENTO";
    public static String FLD_INFORMA_NF_FICHA_MB = "INFORMA_NF_FICHA_MB";

    /**
     * The PORC_* columns are declared as text, so the percentages are kept as strings.
     */
    public static String SCRIPT_PARAMETRO = "CREATE TABLE IF NOT EXISTS " + TBL_PARAMETRO + " ( " +
            FLD_TIPOLOTR + " INTEGER(1), " +
            FLD_CODILOTR_PADRAO + " INTEGER(6), " +
            FLD_TIPOOPER + " INTEGER(1), " +
            FLD_CODIOPER_PADRAO + " INTEGER(5), " +
            FLD_PORC_TROCA + " VARCHAR2(10), " +
            FLD_PORC_REMONTA + " VARCHAR2(10), " +
            FLD_PORC_MAX_TROCA + " VARCHAR2(10), " +
            FLD_INFORMA_COMP + " INTEGER(1), " +
            FLD_TIPO_ACOPLAMENTO + " INTEGER(1), " +
            FLD_INFORMA_NF_FICHA_MB + " INTEGER(1) ); ";

    public TabParametro() {
        // Column order here matches the order in which atualizaTabela builds each row's values.
        super(new DBSqlDDL_IP(), TBL_PARAMETRO, new String[] {FLD_TIPOLOTR, FLD_CODILOTR_PADRAO, FLD_TIPOOPER,
                FLD_CODIOPER_PADRAO, FLD_PORC_TROCA, FLD_PORC_REMONTA, FLD_PORC_MAX_TROCA, FLD_INFORMA_COMP,
                FLD_TIPO_ACOPLAMENTO, FLD_INFORMA_NF_FICHA_MB});
    }

    /**
     * JSON array of Parametro; local fills TIPOLOTR, local_padrao CODILOTR_PADRAO, operacao
     * TIPOOPER and operacao_padrao CODIOPER_PADRAO. The last element is the row kept.
     */
    @Override
    public void atualizaTabela(Context context, String informacoes) throws Exception {
        try {
            conexao.startTransaction();
            // The delete runs even when the payload is null, empty or starts with '#', which
            // leaves no parameter row after commit.
            sql.delete(TBL_PARAMETRO, null, null);
            if (informacoes != null && !informacoes.isEmpty() && informacoes.charAt(0) != '#') {
                List<Parametro> lista = new Gson().fromJson(informacoes, new TypeToken<ArrayList<Parametro>>() {
                }.getType());
                if (lista != null) {
                    for (Parametro p : lista) {
                        // A null element is skipped and does not clear the row kept from an
                        // earlier element.
                        if (p == null) continue;
                        // Only one row is kept
                        sql.delete(TBL_PARAMETRO, null, null);
                        // For example, [A, null, B] inserts A, skips the null, then deletes A and
                        // inserts B, so B is the row committed.
                        String[] linha = new String[] {p.getLocal(), p.getLocal_padrao(), p.getOperacao(), p.getOperacao_padrao(),
                                p.getPorc_troca(), p.getPorc_remonta(), p.getPorc_max_troca(), p.getInforma_comp(),
                                p.getTipo_acoplamento(), p.getInforma_NF_ficha_MB()};
                        // A failed insert throws before commitTransaction, so nothing from this
                        // refill is committed.
                        if (sql.insert(TBL_PARAMETRO, getContent(linha)) == -1)
                            throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_PARAMETRO + "]");
                    }
                }
            }
            conexao.commitTransaction();
        } catch (Exception e) {
            // Every failure is reported as G_E027 with the table name and the cause's message.
            throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_PARAMETRO + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            conexao.endTransaction();
        }
    }

    /**
     * Only a null array is rejected.
     */
    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        // The message pairs G_E004 with G_C016, the same pair TabUsuario raises for an empty
        // login.
        if (values == null)
            throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
        return true;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa param) {
        // This table has no search list, so callers receive null.
        return null;
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        return "";
    }
}
