/*
 * Stores the standard cause code for each company, implement, filter and maintenance kind, and
 * looks it up by that four-part key. atualizaTabela replaces every row from a JSON array inside
 * one transaction. getFiltroPadrao reads CODICAMA from the first row matching all four keys. This
 * table offers no search or description lookup.
 */
package br.com.selsaren.IP.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.PadFiltro;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Standard maintenance cause per company, implement, filter and kind of service (INDIMANU "1"
 * troca, "2" limpeza).
 */
public class TabPadFiltro extends Tabela {
    private static String TBL_FILTRO_PADRAO = "FILTRO_PADRAO";
    private static String FLD_CODIEMPR = "CODIEMPR";
    private static String FLD_CODIIMPL = "CODIIMPL";
    private static String FLD_CODIFILT = "CODIFILT";
    private static String FLD_INDIMANU = "INDIMANU";
    private static String FLD_CODICAMA = "CODICAMA";

    /**
     * INDIMANU holds the service kind used as the fourth key, and CODICAMA is the only value that
     * getFiltroPadrao reads back.
     */
    public static String SCRIPT_FILTRO_PADRAO = "CREATE TABLE IF NOT EXISTS " + TBL_FILTRO_PADRAO + " ( " +
            FLD_CODIEMPR + " INTEGER(5), " +
            FLD_CODIIMPL + " VARCHAR2(10), " +
            FLD_CODIFILT + " INTEGER(5), " +
            FLD_INDIMANU + " INTEGER(1), " +
            FLD_CODICAMA + " INTEGER(5) ); ";

    /**
     * The index columns are in the same order as the filter in getFiltroPadrao.
     */
    public static String SCRIPT_FILTRO_PADRAO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_FILTRO_PADRAO +
            " ON " + TBL_FILTRO_PADRAO + " (" + FLD_CODIEMPR + " ASC, " + FLD_CODIIMPL + " ASC, " +
            FLD_CODIFILT + " ASC, " + FLD_INDIMANU + " ASC) ";

    public TabPadFiltro() {
        super(new DBSqlDDL_IP(), TBL_FILTRO_PADRAO, new String[] {FLD_CODIEMPR, FLD_CODIIMPL, FLD_CODIFILT, FLD_INDIMANU, FLD_CODICAMA});
    }

    /**
     * JSON array of PadFiltro {empresa, implemento, filtro, indimanu, codicama}.
     */
    @Override
    public void atualizaTabela(Context context, String informacoes) throws Exception {
        try {
            conexao.startTransaction();
            // The table is emptied before the payload is checked, so a null, empty or '#'-prefixed
            // payload commits an empty table.
            sql.delete(TBL_FILTRO_PADRAO, null, null);
            if (informacoes != null && !informacoes.isEmpty() && informacoes.charAt(0) != '#') {
                List<PadFiltro> lista = new Gson().fromJson(informacoes, new TypeToken<ArrayList<PadFiltro>>() {
                }.getType());
                if (lista != null) {
                    for (PadFiltro p : lista) {
                        // Null array elements are skipped instead of being inserted as empty rows.
                        if (p == null) continue;
                        // The values are listed in the column order given to the constructor.
                        String[] linha = new String[] {p.getEmpresa(), p.getImplemento(), p.getFiltro(), p.getIndimanu(), p.getCodicama()};
                        // An insert failure throws before commitTransaction, so nothing from this
                        // refill is committed.
                        if (sql.insert(TBL_FILTRO_PADRAO, getContent(linha)) == -1)
                            throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_FILTRO_PADRAO + "]");
                    }
                }
            }
            conexao.commitTransaction();
        } catch (Exception e) {
            // Every failure, including a Gson parse error, surfaces as G_E027 with the table name
            // and the cause's message.
            throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_FILTRO_PADRAO + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            conexao.endTransaction();
        }
    }

    /**
     * where = {empresa, implemento, filtro, "1" troca | "2" limpeza}. Returns {CODICAMA} of the
     * first match, or null when there is none (or a key is null).
     */
    public String[] getFiltroPadrao(String[] where) {
        // A missing or incomplete key is rejected before the query, so no null reaches the
        // selection arguments.
        if (where == null || where.length < 4) return null;
        for (int i = 0; i < 4; i++)
            if (where[i] == null) return null;

        Cursor cursor = null;
        try {
            // The query has no ORDER BY, so duplicated keys give whichever row comes first.
            cursor = sql.query(TBL_FILTRO_PADRAO, new String[] {FLD_CODICAMA},
                    FLD_CODIEMPR + " = ? AND " + FLD_CODIIMPL + " = ? AND " + FLD_CODIFILT + " = ? AND " + FLD_INDIMANU + " = ?",
                    new String[] {where[0], where[1], where[2], where[3]}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) return null;
            // For example, key {10, IMP1, 4, 2} with a stored CODICAMA of 7 gives {"7"}. A
            // matching row whose CODICAMA is null gives {null}, not null.
            return new String[] {cursor.getString(0)};
        } finally {
            // The cursor is closed on the early return as well as the normal one.
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
    }

    /**
     * values = {empresa, implemento, filtro, indimanu}.
     */
    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        return super.consistencia(context, new String[] {FLD_CODIEMPR, FLD_CODIIMPL, FLD_CODIFILT, FLD_INDIMANU}, values, R.string.IP_PADFILTRO);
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
