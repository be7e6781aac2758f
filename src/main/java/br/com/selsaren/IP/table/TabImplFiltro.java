/*
 * Mirrors the link between implements and filters in the local database. It holds the scripts for
 * the table and its index and rebuilds the table from a server JSON array. It checks that a
 * company/implement/filter key exists and lists the filters of an implement by joining with the
 * filter table from TabFiltro. atualizaTabela wipes and reloads the table inside one transaction.
 * pesquisa builds its WHERE clause and its argument array in step, and getDescricao reuses
 * pesquisa to read one filter's description.
 */
package br.com.selsaren.IP.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.ImplFiltro;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabImplFiltro extends Tabela{

    private static String FLD_CODIEMPR = "CODIEMPR";
    private static String FLD_CODIIMPL = "CODIIMPL";
    private static String FLD_CODIFILT = "CODIFILT";

    private static String TBL_IMPLEMENTO_FILTRO = "IMPLEMENTO_FILTRO";

    public static String SCRIPT_IMPLEMENTO_FILTRO = "CREATE TABLE IF NOT EXISTS "+TBL_IMPLEMENTO_FILTRO+"( "+
                                                             FLD_CODIEMPR+" INTEGER(5) , "+
                                                             FLD_CODIIMPL+" INTEGER(10), "+
                                                             FLD_CODIFILT+" INTEGER(5)); ";

    public static String SCRIPT_IMPLEMENTO_FILTRO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_"+TBL_IMPLEMENTO_FILTRO+" "+
                                                                 "ON "+TBL_IMPLEMENTO_FILTRO+" ("+
                                                                    FLD_CODIEMPR+" ASC, "+
                                                                    FLD_CODIIMPL+" ASC, "+
                                                                    FLD_CODIFILT+" ASC) ";


    public TabImplFiltro() {
        super(new DBSqlDDL_IP(),TBL_IMPLEMENTO_FILTRO,new String[]{
                FLD_CODIEMPR,
                FLD_CODIIMPL,
                FLD_CODIFILT});}

    @Override
    public void atualizaTabela(Context context, String jsonRetorno) throws Exception {
        try {

            this.conexao.startTransaction();

            // The delete runs before the input is checked, so a null, empty or '#'-prefixed reply
            // still leaves the table empty once committed.
            sql.delete(TBL_IMPLEMENTO_FILTRO,null,null);

            // A reply whose first character is '#' is not parsed as JSON and counts as having no
            // rows.
            if (!(jsonRetorno == null || jsonRetorno.isEmpty()) && jsonRetorno.charAt(0) != '#') {

                Gson gson = new GsonBuilder()
                        .setPrettyPrinting()
                        .create();

                Type tipo = new TypeToken<ArrayList<ImplFiltro>>() {
                }.getType();

                List<ImplFiltro> list = gson.fromJson(jsonRetorno,tipo);

                if (list != null && !list.isEmpty()) {
                    for (ImplFiltro implemento : list) {
                        if (implemento != null) {
                            long linha = sql.insert(TBL_IMPLEMENTO_FILTRO, getContent(new String[]{
                                    implemento.getEmpresa(),
                                    implemento.getImplemento(),
                                    implemento.getFiltro()}));

                            // A failed insert throws here, so the catch below rewraps it and
                            // commitTransaction is skipped, while the finally still ends the
                            // transaction.
                            if (linha == -1)
                                throw new Exception(context.getString(R.string.G_E015)+" [" + TBL_IMPLEMENTO_FILTRO + "]");
                        }
                    }
                }
            }

            this.conexao.commitTransaction();

        }catch (Exception ex){
            // Every failure, including the insert error above, is rewrapped with the table name;
            // when the cause has no message, "Desconhecido" is appended with no separator.
            throw new Exception(context.getString(R.string.G_E027)+"( "+TBL_IMPLEMENTO_FILTRO+" )"+(ex.getMessage() != null ? " - "+ex.getMessage():"Desconhecido"));
        }finally {
            this.conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context context, String[] chaveImplFiltro) throws Exception {

        // The key must hold company, implement and filter in that order, matching the three
        // placeholders of the query below.
        if(chaveImplFiltro == null) {throw new Exception(context.getString(R.string.G_E004)+", "+context.getString(R.string.G_C016));}

        Cursor c = null;

        try {

            c = sql.query(TBL_IMPLEMENTO_FILTRO,null,
                                            FLD_CODIEMPR + " = ?"+
                                      " AND "+FLD_CODIIMPL + " = ?"+
                                      " AND "+FLD_CODIFILT + " = ? "
                    ,chaveImplFiltro,null,null,null);

            // If no row matches, @INFO@ is replaced with company and implement only; for example,
            // the key {"1","20","3"} gives "1 - 20".
            if( c.getCount() <= 0){

                String message = context.getString(R.string.CONSISTE_EQUIP_FILTRO);
                message = message.replace("@INFO@",chaveImplFiltro[0]+ " - " + chaveImplFiltro[1]);

                throw new Exception(message);}

        }finally{

            if(c != null && !c.isClosed()) c.close();}

        // Reached only when a row was found, since a missing row throws instead.
        return true;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa parametros) {

        if(parametros != null){

            // Without an implement there is no query and the result is null, as it is when
            // parametros is null.
            if(parametros.get().containsKey(R.integer.IMPLEMENTO)){

                String colEmpresa = TBL_IMPLEMENTO_FILTRO+"."+FLD_CODIEMPR;
                String colImplemento = TBL_IMPLEMENTO_FILTRO+"."+FLD_CODIIMPL;
                String colFiltro = TBL_IMPLEMENTO_FILTRO+"."+FLD_CODIFILT;

                String[] colunas = new String[]{
                        TabFiltro.TBL_FILTRO+"."+TabFiltro.FLD_CODIFILT,
                        TabFiltro.TBL_FILTRO+"."+TabFiltro.FLD_DESCRICAO
                };

                String tabela = TBL_IMPLEMENTO_FILTRO+", "+TabFiltro.TBL_FILTRO;

                StringBuilder builderWhere = new StringBuilder();
                // Joins the link rows to the filter table on the filter code; the optional
                // conditions below are appended after it.
                builderWhere.append(colFiltro).append(" = ").append(colunas[0]);

                // posicao tracks the next free slot, so each value lands in the same order as its
                // '?' marker; for EMPRESA=1, IMPLEMENTO=20 and CAMPO=3 the array starts
                // {"1","20","3"}.
                String[] values = new String[parametros.size()];


                int posicao = 0;

                if(parametros.get().containsKey(R.integer.EMPRESA)) {
                    builderWhere.append(" AND ").append(colEmpresa).append(" = ?");
                    values[posicao++] = parametros.get().get(R.integer.EMPRESA);
                }

                builderWhere.append(" AND ").append(colImplemento).append(" = ?");
                values[posicao++] = parametros.get().get(R.integer.IMPLEMENTO);

                if(parametros.get().containsKey(R.integer.CAMPO)) {
                    builderWhere.append(" AND ").append(colFiltro).append(" = ?");
                    values[posicao] = parametros.get().get(R.integer.CAMPO);
                }

                // An ordem of 0 sorts by filter code, and any other value sorts by description.
                String strOrdem = (ordem == 0 ? TabFiltro.TBL_FILTRO+"."+TabFiltro.FLD_CODIFILT : TabFiltro.TBL_FILTRO+"."+TabFiltro.FLD_DESCRICAO);

                Cursor cursor = sql.query(true, tabela, colunas, builderWhere.toString(),values,null,null,strOrdem);

                return configuraLista(cursor);
            }else return null;
        }else return null;

    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {

        String implemento = parametros.getInfo(R.integer.IMPLEMENTO);
        String filtro     = parametros.getInfo(R.integer.CAMPO);

        if(implemento != null && !implemento.isEmpty() &&
           filtro != null && !filtro.isEmpty()){

           // The implement and CAMPO are both present at this point, so CAMPO narrows the join to
           // one filter, and the first row's description is returned; otherwise the result is "".
           List<HashMap<String,String>> lista = pesquisa(-1,-1,0,parametros);

           if(lista != null && !lista.isEmpty())
               return lista.get(0).get("DESCRICAO");
        }

        return "";
    }
}
