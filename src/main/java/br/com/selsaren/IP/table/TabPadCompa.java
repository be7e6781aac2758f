/*
 * Stores standard compartment service values keyed by company, implement, compartment and service
 * kind, and answers lookups on that four-part key. atualizaTabela replaces the whole table from a
 * JSON array inside one transaction. getCompPadrao and getPadraoCompartimentoForTroca both go
 * through leLinha, which reads every column of the first matching row in COLUNAS order. Each
 * caller then picks the fields it needs by position, so those indexes depend on the order of
 * COLUNAS.
 */
package br.com.selsaren.IP.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.PadCompa;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Standard values per company, implement, compartment and kind of service (TROCREMO "1" troca,
 * "2" remonta): CODICOLU, cause (CODICAMA), quantity and the volume tolerance in percent.
 */
public class TabPadCompa extends Tabela {
    private static String TBL_COMPARTIMENTO_PADRAO = "COMPARTIMENTO_PADRAO";
    private static String FLD_CODIEMPR = "CODIEMPR";
    private static String FLD_CODIIMPL = "CODIIMPL";
    private static String FLD_CODICOMP = "CODICOMP";
    private static String FLD_TROCREMO = "TROCREMO";
    private static String FLD_CODICOLU = "CODICOLU";
    private static String FLD_CODICAMA = "CODICAMA";
    private static String FLD_QUANT = "QUANT";
    private static String FLD_ERRO_VOLUME = "ERRO_VOLUME";

    /**
     * Positions in this array are the indexes that leLinha's callers read back: 4 is CODICOLU, 5
     * CODICAMA, 6 QUANT and 7 ERRO_VOLUME. Reordering the array changes what those callers return.
     */
    private static final String[] COLUNAS = new String[] {FLD_CODIEMPR, FLD_CODIIMPL, FLD_CODICOMP, FLD_TROCREMO,
            FLD_CODICOLU, FLD_CODICAMA, FLD_QUANT, FLD_ERRO_VOLUME};

    /**
     * QUANT and ERRO_VOLUME are declared as text columns, so the values are kept as strings.
     */
    public static String SCRIPT_COMPARTIMENTO_PADRAO = "CREATE TABLE IF NOT EXISTS " + TBL_COMPARTIMENTO_PADRAO + " ( " +
            FLD_CODIEMPR + " INTEGER(5), " +
            FLD_CODIIMPL + " VARCHAR2(10), " +
            FLD_CODICOMP + " INTEGER(5), " +
            FLD_TROCREMO + " INTEGER(1), " +
            FLD_CODICOLU + " INTEGER(5), " +
            FLD_CODICAMA + " INTEGER(5), " +
            FLD_QUANT + " VARCHAR2(10), " +
            FLD_ERRO_VOLUME + " VARCHAR2(10) ); ";

    public static String SCRIPT_COMPARTIMENTO_PADRAO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_COMPARTIMENTO_PADRAO +
            " ON " + TBL_COMPARTIMENTO_PADRAO + " (" + FLD_CODIEMPR + " ASC, " + FLD_CODIIMPL + " ASC, " +
            FLD_CODICOMP + " ASC, " + FLD_TROCREMO + " ASC) ";

    /**
     * Uses the same four columns in the same order as the index, so a lookup on the full key
     * matches IDX_COMPARTIMENTO_PADRAO.
     */
    private static final String WHERE_CHAVE = FLD_CODIEMPR + " = ? AND " + FLD_CODIIMPL + " = ? AND " +
            FLD_CODICOMP + " = ? AND " + FLD_TROCREMO + " = ?";

    public TabPadCompa() {
        super(new DBSqlDDL_IP(), TBL_COMPARTIMENTO_PADRAO, COLUNAS);
    }

    /**
     * JSON array of PadCompa {empresa, equipamento, compartimento, trocremo, codicolu, codicama,
     * quant, erroVolume}.
     */
    @Override
    public void atualizaTabela(Context context, String informacoes) throws Exception {
        try {
            conexao.startTransaction();
            // The delete runs before the payload is checked, so a null, empty or '#'-prefixed
            // payload commits an empty table.
            sql.delete(TBL_COMPARTIMENTO_PADRAO, null, null);
            if (informacoes != null && !informacoes.isEmpty() && informacoes.charAt(0) != '#') {
                List<PadCompa> lista = new Gson().fromJson(informacoes, new TypeToken<ArrayList<PadCompa>>() {
                }.getType());
                if (lista != null) {
                    for (PadCompa p : lista) {
                        // Null elements, which Gson yields for a literal null in the array, are
                        // skipped rather than inserted as empty rows.
                        if (p == null) continue;
                        // The values are listed in COLUNAS order, so each one lands in the column
                        // of the same position.
                        String[] linha = new String[] {p.getEmpresa(), p.getEquipamento(), p.getCompartimento(), p.getTrocremo(),
                                p.getCodicolu(), p.getCodicama(), p.getQuant(), p.getErroVolume()};
                        // A failed insert throws and jumps to the catch before commitTransaction,
                        // so none of this refill is committed.
                        if (sql.insert(TBL_COMPARTIMENTO_PADRAO, getContent(linha)) == -1)
                            throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_COMPARTIMENTO_PADRAO + "]");
                    }
                }
            }
            conexao.commitTransaction();
        } catch (Exception e) {
            // Every failure, including a JSON syntax error from Gson, is rethrown as one G_E027
            // message that names the table and carries the cause's message.
            throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_COMPARTIMENTO_PADRAO + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            // Runs on success and on failure alike, ending the transaction opened above.
            conexao.endTransaction();
        }
    }

    /**
     * where = {empresa, implemento, compartimento, "1" troca | "2" remonta}. Returns
     * {CODICOLU, QUANT, CODICAMA} of the first match, or null when there is none (or a key is null).
     */
    public String[] getCompPadrao(String[] where) {
        String[] linha = leLinha(where);
        if (linha == null) return null;
        // Reorders the columns to CODICOLU, QUANT, CODICAMA. For example, a row {10, IMP1, 3, 1,
        // 55, 7, 20, 5} gives {55, 20, 7}.
        return new String[] {linha[4], linha[6], linha[5]};
    }

    /**
     * Standard of the compartment for a troca; null when there is none.
     */
    public PadCompa getPadraoCompartimentoForTroca(String empresa, String implemento, String compartimento) {
        // The fourth key is fixed to "1", the troca kind.
        String[] l = leLinha(new String[] {empresa, implemento, compartimento, "1"});
        if (l == null) return null;
        // The arguments follow COLUNAS order, so the PadCompa constructor receives every column of
        // the row.
        return new PadCompa(l[0], l[1], l[2], l[3], l[4], l[5], l[6], l[7]);
    }

    /**
     * All columns of the first row matching the four keys, or null.
     */
    private String[] leLinha(String[] chave) {
        // The key is checked first, so the query never gets a null selection argument, and a short
        // or incomplete key counts as no match.
        if (chave == null || chave.length < 4) return null;
        for (int i = 0; i < 4; i++)
            if (chave[i] == null) return null;

        Cursor cursor = null;
        try {
            // The query has no ORDER BY, so when several rows share one key the row returned is
            // whichever the database yields first.
            cursor = sql.query(TBL_COMPARTIMENTO_PADRAO, COLUNAS, WHERE_CHAVE,
                    new String[] {chave[0], chave[1], chave[2], chave[3]}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) return null;
            String[] linha = new String[COLUNAS.length];
            for (int i = 0; i < COLUNAS.length; i++)
                linha[i] = cursor.getString(i);
            return linha;
        } finally {
            // Runs on every return path, including the early null return for an empty cursor.
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
    }

    /**
     * values = {empresa, implemento, compartimento, trocremo}.
     */
    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        // The order of values must match these four key columns.
        return super.consistencia(context, new String[] {FLD_CODIEMPR, FLD_CODIIMPL, FLD_CODICOMP, FLD_TROCREMO}, values, R.string.IP_PADCOMPA);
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
