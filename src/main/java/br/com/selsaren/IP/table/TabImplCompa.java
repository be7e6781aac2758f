/*
 * Manages the IMPLEMENTO_COMPARTIMENTO table, which stores a capacity as text for each company,
 * implement and compartment code. atualizaTabela replaces every row from a JSON array in one
 * transaction. consistencia and getCapacidade run the same three-key query, binding the caller's
 * array in the order company, implement, compartment. pesquisa joins this table with the
 * compartment table to list an implement's compartments through the inherited configuraLista, and
 * getDescricao reuses pesquisa to fetch one description.
 */
package br.com.selsaren.IP.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.ImplCompa;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabImplCompa extends Tabela {

    private static String TBL_IMPLEMENTO_COMPARTIMENTO 	= "IMPLEMENTO_COMPARTIMENTO";
    private static String FLD_CODIEMPR 					= "CODIEMPR";
    private static String FLD_CODIIMPL 					= "CODIIMPL";
    private static String FLD_CODICOMP 					= "CODICOMP";
    private static String FLD_CAPACIDADE 				= "CAPACIDADE";


    //@formatter:off
    public static String SCRIPT_IMPLEMENTO_COMPARTIMENTO = "CREATE TABLE " + TBL_IMPLEMENTO_COMPARTIMENTO + "( " +
            FLD_CODIEMPR   + " INTEGER(5),  " +
            FLD_CODIIMPL   + " INTEGER(10), " +
            FLD_CODICOMP   + " INTEGER(5),  " +
            FLD_CAPACIDADE + " VARCHAR2(10)" +
            ");";
    
    /**
     * This composite index matches the three-column equality filter used by consistencia and
     * getCapacidade.
     */
    public static String SCRIPT_IMPLEMENTO_COMPARTIMENTO_INDEX = 
    		"CREATE INDEX IF NOT EXISTS " + "IDX_" + TBL_IMPLEMENTO_COMPARTIMENTO + " ON " + TBL_IMPLEMENTO_COMPARTIMENTO + " (" +
            FLD_CODIEMPR   +  " ASC, " +
            FLD_CODIIMPL   +  " ASC, " +
            FLD_CODICOMP   +  " ASC) ";
    //@formatter:on

    public TabImplCompa() {
        super(new DBSqlDDL_IP(), TBL_IMPLEMENTO_COMPARTIMENTO,
                new String[]{FLD_CODIEMPR, FLD_CODIIMPL, FLD_CODICOMP, FLD_CAPACIDADE});
    }

    @Override
    public void atualizaTabela(Context pactContext, String pstrArquivo) throws Exception {
        try {
            // The delete and all inserts must succeed together; an exception skips the commit, and
            // endTransaction in finally closes the transaction either way.
            conexao.startTransaction();

            sql.delete(TBL_IMPLEMENTO_COMPARTIMENTO, null, null);

            // Input that is null, empty or starts with '#' leaves the table empty after the
            // commit.
            if (pstrArquivo != null && !pstrArquivo.isEmpty() && pstrArquivo.charAt(0) != '#') {
                List<ImplCompa> lisImplCompa;

                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                Type tipo = new TypeToken<ArrayList<ImplCompa>>() {
                }.getType();
                lisImplCompa = gson.fromJson(pstrArquivo, tipo);

                if (lisImplCompa != null && !lisImplCompa.isEmpty()) {
                    for (ImplCompa implCompa : lisImplCompa) {

                        // Fields go in the constructor's column order: company, implement,
                        // compartment code, capacity.
                        if (implCompa != null) {
                            String[] dados = {implCompa.getEmpresa(), implCompa.getImplemento(),
                                    implCompa.getCodigo(), implCompa.getCapacomp()};

                            if (sql.insert(TBL_IMPLEMENTO_COMPARTIMENTO, getContent(dados)) == -1)
                                throw new Exception(pactContext.getString(R.string.G_E015) + " [" + TBL_IMPLEMENTO_COMPARTIMENTO + "]");
                        }
                    }
                }

                conexao.commitTransaction();

            } else {
                conexao.commitTransaction();
            }

        } catch (Exception ex) {
            // Any failure, including an insert result of -1, is rewrapped with G_E027 and the
            // table name, with "Desconhecido" when the cause has no message.
            throw new Exception(pactContext.getString(R.string.G_E027) + "( " + TBL_IMPLEMENTO_COMPARTIMENTO + " )" + (ex.getMessage() != null ? " - " + ex.getMessage() : "Desconhecido"));
        } finally {
            conexao.endTransaction();
        }
    }

    /**
     * pastrParams holds company, implement and compartment in that order; a missing row raises
     * CONSISTE_IMPL_COMP naming only company and implement, and the exception propagates after the
     * cursor is closed.
     */
    public boolean consistencia(Context pactContext, String[] pastrParams) throws Exception {
        if (pastrParams == null)
            throw new Exception(pactContext.getString(R.string.G_E004)
                    + ", " + pactContext.getString(R.string.G_C016));

        Cursor cdTemp = null;

        try {
            cdTemp = sql.query(TBL_IMPLEMENTO_COMPARTIMENTO, null, FLD_CODIEMPR + " = ? AND " + FLD_CODIIMPL + " = ? AND " + FLD_CODICOMP + " = ? ", pastrParams, null, null, null);

            if (cdTemp.getCount() <= 0)
                throw new Exception(pactContext.getString(R.string.CONSISTE_IMPL_COMP) + " [" + pastrParams[0] + " - " + pastrParams[1] + "]");
        } finally {
            if (cdTemp != null && !cdTemp.isClosed())
                cdTemp.close();
        }

        return true;
    }

    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int flOrdenacao, ParametrosPesquisa parametros) {
        // An implement filter is required, so without the IMPLEMENTO key no query runs and null is
        // returned.
        if (parametros == null || !parametros.get().containsKey(R.integer.IMPLEMENTO))
            return null;

        String strCampoEmpresa = TBL_IMPLEMENTO_COMPARTIMENTO + "." + FLD_CODIEMPR;
        String strCampoImplemento = TBL_IMPLEMENTO_COMPARTIMENTO + "." + FLD_CODIIMPL;
        String strCampoCodigo = TBL_IMPLEMENTO_COMPARTIMENTO + "." + FLD_CODICOMP;
        String strCampoSelecaoCodigo = TabCompartimento.TBL_COMPARTIMENTO + "." + TabCompartimento.FLD_CODICOMP;
        String strCampoDescricao = TabCompartimento.TBL_COMPARTIMENTO + "." + TabCompartimento.FLD_DESCRICAO;
        // The two tables are listed comma-separated, and the WHERE clause opens with the
        // compartment-code equality that joins them.
        String strSelecao = TBL_IMPLEMENTO_COMPARTIMENTO + ", " + TabCompartimento.TBL_COMPARTIMENTO;
        String[] strCampos = {strCampoSelecaoCodigo, strCampoDescricao};
        StringBuilder strWhere = new StringBuilder();
        String strCampoOrdem;
        String[] strParams;
        int contFiltros = 0;
        strWhere.append(strCampoCodigo);
        strWhere.append(" = ");
        strWhere.append(strCampoSelecaoCodigo);
        // Placeholders are filled in the order they are appended, so parametros.size() must equal
        // the number of filters present; with EMPRESA and IMPLEMENTO only, a size of 2 gives
        // arguments [empresa, implemento].
        strParams = new String[parametros.size()];

        // EMPRESA
        if (parametros.get().containsKey(R.integer.EMPRESA)) {

            strWhere.append(" AND ");
            strWhere.append(strCampoEmpresa);
            strWhere.append(" = ?");
            strParams[contFiltros] = parametros.get().get(R.integer.EMPRESA);
            contFiltros++;
        }

        // IMPLEMENTO
        strWhere.append(" AND ");
        strWhere.append(strCampoImplemento);
        strWhere.append(" = ?");
        strParams[contFiltros] = parametros.get().get(R.integer.IMPLEMENTO);
        contFiltros++;

        // CAMPO
        if (parametros.get().containsKey(R.integer.CAMPO)) {
            strWhere.append(" AND ");
            strWhere.append(strCampoCodigo);
            strWhere.append(" = ?");
            // The CAMPO filter is last, so contFiltros is not advanced after it.
            strParams[contFiltros] = parametros.get().get(R.integer.CAMPO);
        }

        // A flOrdenacao of 0 orders by compartment code, and any other value orders by
        // description.
        strCampoOrdem = (flOrdenacao == 0 ? strCampoSelecaoCodigo : strCampoDescricao);

        // A distinct query returns each compartment code and description once, even if several
        // joined rows repeat them.
        return configuraLista(sql.query(true, strSelecao, strCampos, strWhere.toString(), strParams, null, null, strCampoOrdem));
    }

    public double getCapacidade(Context pactContext, String[] pastrParams)
            throws Exception {
        if (pastrParams == null)
            throw new Exception(pactContext.getString(R.string.G_E004)
                    + ", " + pactContext.getString(R.string.G_C016));

        Cursor cdTemp = null;
        double dblCapacidade = 0;
        try {
            cdTemp = sql.query(TBL_IMPLEMENTO_COMPARTIMENTO, null, FLD_CODIEMPR + " = ? AND " + FLD_CODIIMPL + " = ? AND " + FLD_CODICOMP + " = ? ", pastrParams, null, null, null);

            // No matching row raises an exception instead of returning a capacity of zero.
            if (cdTemp.getCount() <= 0) {
                throw new Exception(pactContext.getString(R.string.IP_COMPARTIMENTO) + " " + pactContext.getString(R.string.G_C019));
            } else {
                cdTemp.moveToFirst();
                // Only the first row is used; capacity is stored as text, so a non-numeric value
                // makes parseDouble throw NumberFormatException.
                dblCapacidade = Double.parseDouble(cdTemp.getString(cdTemp.getColumnIndexOrThrow(FLD_CAPACIDADE)));
            }
        } finally {
            if (cdTemp != null && !cdTemp.isClosed()) {
                cdTemp.close();
            }
        }

        return dblCapacidade;
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        String strCodigoImplemento = param.getInfo(R.integer.IMPLEMENTO);
        String strCodigoCompartimento = param.getInfo(R.integer.CAMPO);

        // Both the implement and the compartment code must be present, otherwise the empty string
        // is returned without a query.
        if (strCodigoImplemento != null && !strCodigoImplemento.isEmpty() && strCodigoCompartimento != null && !strCodigoCompartimento.isEmpty()) {
            // Passing order 0 sorts by code; the "DESCRICAO" entry of the first returned row is
            // the result, and an empty list also yields the empty string.
            List<HashMap<String, String>> lstMapReturn = pesquisa(-1, -1, 0, param);
            if (lstMapReturn != null && !lstMapReturn.isEmpty()) {
                return lstMapReturn.get(0).get("DESCRICAO");
            }
        }

        return "";

    }

    public Integer getMaterial(String[] params) {
        return null;
    }
}
