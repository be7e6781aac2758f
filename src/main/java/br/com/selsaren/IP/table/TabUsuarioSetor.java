/*
 * Stores which sectors each user belongs to, one row per user and sector pair. atualizaTabela
 * replaces the whole table from a JSON array inside one transaction. consistencia checks a user
 * and sector pair through the shared helper. The table name and columns are public, so other code
 * can refer to them. The search and description lookups return null and an empty string.
 */
package br.com.selsaren.IP.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.UsuarioSetor;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sectors of each user. Other tables join it to show only the logged-in user's sectors.
 */
public class TabUsuarioSetor extends Tabela {
    public static String TBL_USUARIO_SETOR = "USUARIO_SETOR";
    public static String FLD_CODIUSUA = "CODIUSUA";
    public static String FLD_CODISETO = "CODISETO";

    /**
     * CODIUSUA is an integer column and CODISETO a text column. The pair is not declared unique,
     * so a pair repeated in the payload is stored twice.
     */
    public static String SCRIPT_USUARIO_SETOR = "CREATE TABLE IF NOT EXISTS " + TBL_USUARIO_SETOR + " ( " +
            FLD_CODIUSUA + " INTEGER(10), " +
            FLD_CODISETO + " VARCHAR2(5) ); ";

    /**
     * Composite index on user then sector, matching the two-column key that consistencia checks.
     */
    public static String SCRIPT_USUARIO_SETOR_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_USUARIO_SETOR +
            " ON " + TBL_USUARIO_SETOR + " (" + FLD_CODIUSUA + " ASC, " + FLD_CODISETO + " ASC) ";

    public TabUsuarioSetor() {
        super(new DBSqlDDL_IP(), TBL_USUARIO_SETOR, new String[] {FLD_CODIUSUA, FLD_CODISETO});
    }

    /**
     * JSON array of UsuarioSetor: codifunc fills CODIUSUA and codidiv3 fills CODISETO.
     */
    @Override
    public void atualizaTabela(Context context, String informacoes) throws Exception {
        try {
            conexao.startTransaction();
            // The table is emptied before the payload is checked, so a null, empty or '#'-prefixed
            // payload leaves no sector links after commit.
            sql.delete(TBL_USUARIO_SETOR, null, null);
            if (informacoes != null && !informacoes.isEmpty() && informacoes.charAt(0) != '#') {
                List<UsuarioSetor> lista = new Gson().fromJson(informacoes, new TypeToken<ArrayList<UsuarioSetor>>() {
                }.getType());
                if (lista != null) {
                    for (UsuarioSetor us : lista) {
                        // Null elements are skipped instead of being inserted as empty rows.
                        if (us == null) continue;
                        // An insert failure throws before commitTransaction, so none of this
                        // refill is committed.
                        if (sql.insert(TBL_USUARIO_SETOR, getContent(new String[] {us.getCodifunc(), us.getCodidiv3()})) == -1)
                            throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_USUARIO_SETOR + "]");
                    }
                }
            }
            conexao.commitTransaction();
        } catch (Exception e) {
            // Every failure surfaces as one G_E027 message naming the table, with the cause's
            // message appended.
            throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_USUARIO_SETOR + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            conexao.endTransaction();
        }
    }

    /**
     * values = {user, sector}.
     */
    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        // Uses the IP_USUARIO label resource, the same one TabUsuario passes for its key check.
        return super.consistencia(context, new String[] {FLD_CODIUSUA, FLD_CODISETO}, values, R.string.IP_USUARIO);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa param) {
        return null;
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        return "";
    }
}
