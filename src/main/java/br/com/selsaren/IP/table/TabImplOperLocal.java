/*
 * Mirrors each implement's default operation and location in the local database. It holds the
 * table and index scripts and rebuilds the table from a JSON array of PadOper. It lists an
 * implement's operations by joining with the operation table from TabOperacao. getLocalPadrao and
 * getOperacaoPadrao read one value for a company/implement pair and return "" when the query
 * yields nothing. atualizaTabela must have loaded the table before these lookups return data.
 */
package br.com.selsaren.IP.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.PadOper;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabImplOperLocal extends Tabela{


    private static String FLD_CODIEMPR = "CODIEMPR";
    private static String FLD_CODIIMPL = "CODIIMPL";
    private static String FLD_CODIOPER = "CODIOPER";
    private static String FLD_CODILOTR = "CODILOTR";

    private static String TBL_IMPLEMENTO_OPERACAO_LOCAL = "IMPLEMENTO_OPERACAO_LOCAL";

    /**
     * This script has no IF NOT EXISTS, so running it while the table exists fails in SQLite,
     * unlike the index script below; the implement code is stored here as VARCHAR2(10).
     */
    public static String SCRIPT_IMPLEMENTO_OPERACAO_LOCAL = "CREATE TABLE "+TBL_IMPLEMENTO_OPERACAO_LOCAL+" ( "+
                                                                     FLD_CODIEMPR+" INTEGER(5),   "+
                                                                     FLD_CODIIMPL+" VARCHAR2(10), "+
                                                                     FLD_CODIOPER+" INTEGER(5),   "+
                                                                     FLD_CODILOTR+" INTEGER(6));  ";

    /**
     * The index covers only company and implement, the two columns that both default lookups
     * filter on.
     */
    public static String SCRIPT_IMPLEMENTO_OPERACAO_LOCAL_INDEX = "CREATE INDEX IF NOT EXISTS IDX_"+TBL_IMPLEMENTO_OPERACAO_LOCAL+" "+
                                                                           "ON "+TBL_IMPLEMENTO_OPERACAO_LOCAL+" ("+FLD_CODIEMPR+" ASC, "+FLD_CODIIMPL+" ASC) ";

    /**
     * The values inserted in atualizaTabela follow this column order: company, implement,
     * operation, location.
     */
    public TabImplOperLocal() {super(new DBSqlDDL_IP(),TBL_IMPLEMENTO_OPERACAO_LOCAL,new String[]{
            FLD_CODIEMPR,
            FLD_CODIIMPL,
            FLD_CODIOPER,
            FLD_CODILOTR});}

    @Override
    public void atualizaTabela(Context context, String jsonRetorno) throws Exception {

        try {

            this.conexao.startTransaction();

            // The wipe comes first, so a null, empty or '#'-prefixed reply commits an empty table.
            sql.delete(TBL_IMPLEMENTO_OPERACAO_LOCAL,null,null);

            if (!(jsonRetorno == null || jsonRetorno.isEmpty()) && jsonRetorno.charAt(0) != '#') {

                Gson gson = new GsonBuilder()
                        .setPrettyPrinting()
                        .create();

                Type tipo = new TypeToken<ArrayList<PadOper>>() {
                }.getType();

                List<PadOper> list = gson.fromJson(jsonRetorno,tipo);

                if (list != null && !list.isEmpty()) {
                    for (PadOper op : list) {
                        if (op != null) {
                            // getEquipamento supplies the implement column, keeping the order of
                            // the column list in the constructor.
                            long linha = sql.insert(TBL_IMPLEMENTO_OPERACAO_LOCAL, getContent(new String[]{
                                    op.getEmpresa(),
                                    op.getEquipamento(),
                                    op.getOperacao(),
                                    op.getCodilotr()}));

                            // Throwing here sends control to the catch below, so the commit is
                            // skipped and the finally still ends the transaction.
                            if (linha == -1)
                                throw new Exception(context.getString(R.string.G_E015)+" [" + TBL_IMPLEMENTO_OPERACAO_LOCAL + "]");
                        }
                    }
                }
            }

            this.conexao.commitTransaction();

        }catch (Exception e){
            // The message gets the table name, plus the cause's message, or "Desconhecido" with no
            // separator when the cause has none.
            throw new Exception(context.getString(R.string.G_E027)+"( "+TBL_IMPLEMENTO_OPERACAO_LOCAL+" )"+(e.getMessage() != null ? " - "+e.getMessage():"Desconhecido"));
        }finally {
            this.conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context context, String[] chaveImplOperacaoLocal) throws Exception{

        // Only a null key is rejected; no lookup is made, so any non-null key passes.
        if(chaveImplOperacaoLocal == null) {throw new Exception(context.getString(R.string.G_E004)+", "+context.getString(R.string.G_C016));}

        return true;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int iTypeOrdem, ParametrosPesquisa parametros) {

        if(parametros != null){

            if(parametros.get().containsKey(R.integer.IMPLEMENTO)){

                String colEmpresa = TBL_IMPLEMENTO_OPERACAO_LOCAL+"."+FLD_CODIEMPR;
                String colImplemento = TBL_IMPLEMENTO_OPERACAO_LOCAL+"."+FLD_CODIIMPL;
                String colOperacao = TBL_IMPLEMENTO_OPERACAO_LOCAL+"."+FLD_CODIOPER;

                String[] colunas = new String[]{
                        TabOperacao.TBL_OPERACAO+"."+TabOperacao.FLD_CODIOPER,
                        TabOperacao.TBL_OPERACAO+"."+TabOperacao.FLD_DESCRICAO
                };

                String tabela = TBL_IMPLEMENTO_OPERACAO_LOCAL+", "+TabOperacao.TBL_OPERACAO;

                StringBuilder builderWhere = new StringBuilder();
                builderWhere.append(colOperacao).append(" = ").append(colunas[0]);
                // The same EMPRESA test decides the values array below, so the array has two
                // entries when the company clause is added and one when it is not; for example,
                // {"1","20"} for company 1 and implement 20.
                if(parametros.get().containsKey(R.integer.EMPRESA))
                    builderWhere.append(" AND ").append(colEmpresa).append(" = ?");
                builderWhere.append(" AND ").append(colImplemento).append(" = ?");

                String[] values = parametros.get().containsKey(R.integer.EMPRESA) ? new String[]{parametros.get().get(R.integer.EMPRESA),parametros.get().get(R.integer.IMPLEMENTO)} : new String[]{parametros.get().get(R.integer.IMPLEMENTO)};

                // An iTypeOrdem of 0 sorts by operation code, and any other value sorts by
                // description.
                String strOrdem = (iTypeOrdem == 0 ? TabOperacao.TBL_OPERACAO+"."+TabOperacao.FLD_CODIOPER : TabOperacao.TBL_OPERACAO+"."+TabOperacao.FLD_DESCRICAO);

                Cursor cursor = sql.query(true, tabela, colunas, builderWhere.toString(),values,null,null,strOrdem);

                return configuraLista(cursor);
            }else return null;
        }else
            return null;
    }

    /**
     * Busca no banco de dados o local default do implemento
     *
     * @param empresa código da empresa
     * @param implemento código do implemento
     *
     * @return o local default do implemento
     */
    public String getLocalPadrao(String empresa, String implemento){

        if(empresa != null && implemento != null){

            Cursor cursor = null;

            try{

                // With several rows for the pair, the distinct values are sorted and the first,
                // lowest-sorting location is returned; for example, stored locations 5 and 2 give
                // "2".
                cursor = sql.query(true,TBL_IMPLEMENTO_OPERACAO_LOCAL,new String[]{FLD_CODILOTR},FLD_CODIEMPR + " = ? AND "+FLD_CODIIMPL + " = ?",
                        new String[]{empresa,implemento},null,null,FLD_CODILOTR);

                // With no rows, moveToFirst returns false and getString throws, which the catch
                // turns into "".
                cursor.moveToFirst();

                return cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODILOTR));

            }catch (Exception e){

                return  "";

            }finally{

                if(cursor != null && !cursor.isClosed()) cursor.close();
            }

        }else return  "";
    }

    /**
     * Busca no banco de dados a operação default do implemento
     *
     * @param empresa código da empresa
     * @param implemento código do implemento
     *
     * @return a operação default do implemento
     */
    public String getOperacaoPadrao(String empresa, String implemento){

        if(empresa != null && implemento != null){

            Cursor cursor = null;

            try{

                // Like the location lookup, this returns the lowest-sorting distinct operation for
                // the pair, or "" when there is no row or the query fails.
                cursor = sql.query(true,TBL_IMPLEMENTO_OPERACAO_LOCAL,new String[]{FLD_CODIOPER},FLD_CODIEMPR + " = ? AND "+FLD_CODIIMPL + " = ?",
                        new String[]{empresa,implemento},null,null,FLD_CODIOPER);

                cursor.moveToFirst();

                return cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIOPER));

            }catch (Exception e){

                return  "";

            }finally{

                if(cursor != null && !cursor.isClosed()) cursor.close();
            }

        }else return  "";
    }

    /**
     * Returns null, while TabImplFiltro returns "" when it finds nothing.
     */
    @Override
    public String getDescricao(ParametrosPesquisa parametros) {return null;}
}
