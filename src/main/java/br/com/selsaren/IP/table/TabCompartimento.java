/*
 * Keeps a local table of compartments, each a code with a description, created by its scripts and
 * refilled from JSON text within one transaction. The refill deletes every row, parses a list of
 * code/description pairs and inserts each one, committing only if none fails. Validation and
 * description lookup go through the Tabela helpers keyed on the code column.
 */
package br.com.selsaren.IP.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.model.TabelaCodigoDescricao;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabCompartimento extends Tabela {
    static String TBL_COMPARTIMENTO = "COMPARTIMENTO";
    static String FLD_CODICOMP = "CODICOMP";
    static String FLD_DESCRICAO = "DESCRICAO";

    /**
     * No IF NOT EXISTS here, so running it against a database that already has the table fails in
     * SQLite.
     */
    public static String SCRIPT_COMPARTIMENTO = "CREATE TABLE " + TBL_COMPARTIMENTO + " ( " +
            FLD_CODICOMP + " INTEGER(5),   " +
            FLD_DESCRICAO + " VARCHAR2(40));";

    /**
     * Indexes the code column used by validation and description lookup.
     */
    public static String SCRIPT_COMPARTIMENTO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_COMPARTIMENTO + " ON " + TBL_COMPARTIMENTO + " (" + FLD_CODICOMP + " ASC) ";

    public TabCompartimento() {
        // Code then description is the order the insert arrays below follow.
        super(new DBSqlDDL_IP(), TBL_COMPARTIMENTO, new String[]{FLD_CODICOMP, FLD_DESCRICAO});
    }

    public void atualizaTabela(Context contexto, String json) throws Exception {
        try {
            conexao.startTransaction();

            // Deleting before parsing means null, empty or '#'-prefixed text commits an empty
            // table.
            sql.delete(TBL_COMPARTIMENTO, null, null);

            if (json != null && !json.isEmpty()) {
                if (json.charAt(0) != '#') {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();

                    // A JSON array of objects is expected; any parse error goes to the catch and
                    // the commit is skipped.
                    List<TabelaCodigoDescricao> lista = gson.fromJson(json, new TypeToken<ArrayList<TabelaCodigoDescricao>>() {
                    }.getType());

                    if (lista != null && !lista.isEmpty()) {
                        for (TabelaCodigoDescricao compartimento : lista) {
                            // Null list entries are skipped.
                            if (compartimento != null) {

                                String[] valores = new String[]{
                                        compartimento.getCodigo(),
                                        compartimento.getDescricao()
                                };

                                // -1 from insert marks failure and aborts the refill before
                                // commit.
                                if (sql.insert(TBL_COMPARTIMENTO, getContent(valores)) == -1)
                                    throw new Exception(contexto.getString(R.string.G_E015) + " [" + TBL_COMPARTIMENTO + "]");
                            }
                        }
                    }
                    conexao.commitTransaction();

                } else {
                    conexao.commitTransaction();
                }
            } else {
                conexao.commitTransaction();
            }

        } catch (Exception e) {
            // Adds the table name to every error; with message "x" the text ends "( COMPARTIMENTO
            // ) - x".
            throw new Exception(contexto.getString(R.string.G_E027) + "( " + TBL_COMPARTIMENTO + " )" + ((e.getMessage() != null) ? (" - " + e.getMessage()) : "Desconhecido"));

        } finally {
            // Runs on every path, closing the transaction opened at the start.
            conexao.endTransaction();
        }
    }

    public boolean consistencia(Context contexto, String[] valores) throws Exception {
        // Only the code column takes part in the check, reported under the compartment label
        // resource.
        return super.consistencia(contexto, new String[]{FLD_CODICOMP}, valores, R.string.IP_COMPARTIMENTO);
    }


    public String getDescricao(String codigo) {
        return super.getDescricao(TBL_COMPARTIMENTO, new String[]{FLD_CODICOMP}, FLD_DESCRICAO, new String[]{codigo});
    }

    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        // Null code short-circuits to an empty string.
        String codigo = parametrosPesquisa.getInfo(R.integer.CAMPO);
        return (codigo != null)
                ? getDescricao(codigo)
                : ("");
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa parametrosPesquisa) {
        return null;
    }
}
