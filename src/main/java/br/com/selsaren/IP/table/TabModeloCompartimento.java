/*
 * Maps each compartment of an implement model to its lubricant code in MODELO_COMPARTIMENTO.
 * atualizaTabela empties the table and reloads it from a JSON array read into the nested
 * ModeloCompartimento class, all inside one transaction. getLubrificante reads the lubricant by
 * model and compartment through the generic Tabela.getDescricao lookup, and consistencia checks
 * the same pair of columns. The table offers no search list or description.
 */
package br.com.selsaren.IP.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lubricant (material code) of each compartment of an implement model.
 */
public class TabModeloCompartimento extends Tabela {
    private static String TBL_MODELO_COMPARTIMENTO = "MODELO_COMPARTIMENTO";
    private static String FLD_CODIMODE = "CODIMODE";
    private static String FLD_CODICOMP = "CODICOMP";
    private static String FLD_CODILUBR = "CODILUBR";

    public static String SCRIPT_MODELO_COMPARTIMENTO = "CREATE TABLE IF NOT EXISTS " + TBL_MODELO_COMPARTIMENTO + " ( " +
            FLD_CODIMODE + " INTEGER(5), " +
            FLD_CODICOMP + " INTEGER(5), " +
            FLD_CODILUBR + " INTEGER(8) ); ";

    /**
     * The index on model then compartment matches the two-column lookups in getLubrificante and
     * consistencia.
     */
    public static String SCRIPT_MODELO_COMPARTIMENTO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_MODELO_COMPARTIMENTO +
            " ON " + TBL_MODELO_COMPARTIMENTO + " (" + FLD_CODIMODE + " ASC, " + FLD_CODICOMP + " ASC) ";

    /**
     * JSON element of the sync: {modelo, compartimento, lubrificante}.
     */
    private static class ModeloCompartimento {
        /**
         * Gson fills these fields by name, so the JSON keys must be modelo, compartimento and
         * lubrificante; a missing key leaves its field null.
         */
        String modelo;
        String compartimento;
        String lubrificante;
    }

    public TabModeloCompartimento() {
        super(new DBSqlDDL_IP(), TBL_MODELO_COMPARTIMENTO, new String[] {FLD_CODIMODE, FLD_CODICOMP, FLD_CODILUBR});
    }

    @Override
    public void atualizaTabela(Context context, String informacoes) throws Exception {
        try {
            conexao.startTransaction();
            sql.delete(TBL_MODELO_COMPARTIMENTO, null, null);
            // The delete has already run, so null, empty, or text starting with '#' leaves the
            // table empty.
            if (informacoes != null && !informacoes.isEmpty() && informacoes.charAt(0) != '#') {
                List<ModeloCompartimento> lista = new Gson().fromJson(informacoes, new TypeToken<ArrayList<ModeloCompartimento>>() {
                }.getType());
                if (lista != null) {
                    for (ModeloCompartimento mc : lista) {
                        if (mc == null) continue;
                        // Values follow the constructor's column order: model, compartment,
                        // lubricant. Null elements are skipped, and a -1 insert result aborts the
                        // whole update.
                        if (sql.insert(TBL_MODELO_COMPARTIMENTO, getContent(new String[] {mc.modelo, mc.compartimento, mc.lubrificante})) == -1)
                            throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_MODELO_COMPARTIMENTO + "]");
                    }
                }
            }
            conexao.commitTransaction();
        } catch (Exception e) {
            // A null message appends "Desconhecido" straight after the table name, with no
            // separator.
            throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_MODELO_COMPARTIMENTO + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            conexao.endTransaction();
        }
    }

    /**
     * Lubricant code of the model's compartment; "" when not found.
     */
    public String getLubrificante(String codimode, String codicomp) {
        // The generic description lookup is pointed at CODILUBR, so it returns the lubricant code
        // rather than a text.
        return super.getDescricao(TBL_MODELO_COMPARTIMENTO, new String[] {FLD_CODIMODE, FLD_CODICOMP}, FLD_CODILUBR,
                new String[] {codimode, codicomp});
    }

    /**
     * values = {model, compartment}.
     */
    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        return super.consistencia(context, new String[] {FLD_CODIMODE, FLD_CODICOMP}, values, R.string.IP_MODELCOMPA);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa param) {
        // This table has no search list.
        return null;
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        return "";
    }
}
