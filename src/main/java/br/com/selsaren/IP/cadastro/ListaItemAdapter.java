/*
 * Renders each entry of a list of string-keyed hashtables as a stack of labelled text rows for one
 * of three screens, chosen by the screen id passed in. getView picks the builder for that id. The
 * builder reads the item's fields by Global key, looks up descriptions in the lookup tables and
 * assembles a list of display lines. configuraLinhas then writes those lines into an inflated row
 * layout, colouring the label text. The captions are read from resources once in the constructor
 * and are shared by the builders, which print them, and configuraLinhas, which colours them.
 */
package br.com.selsaren.IP.cadastro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.table.TabCausaManutFiltro;
import br.com.selsaren.IP.table.TabCausaManutencao;
import br.com.selsaren.IP.table.TabCompartimento;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabEspecie;
import br.com.selsaren.IP.table.TabFiltro;
import br.com.selsaren.IP.table.TabFrota;
import br.com.selsaren.IP.table.TabJustificaOleo;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.cadastro.ListaItemAdapterUtil;
import br.com.selsaren.util.Decimal;
import br.com.selsaren.util.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ListaItemAdapter extends BaseAdapter {
    private final Context ctx;
    private final int idFicha;
    private final ArrayList<Hashtable<String,String>> lista;
    private final ListaItemAdapterUtil listaItemAdapterUtil;
    private final String lbTipo, lbComp, lbLubr, lbCausa, lbAmostra, lbFrasco, lbQtd, lbEspe, lbEmpr, lbFrota, lbFiltro;
    private final String lbValor, lbJustifica;
    private final String lbTroca, lbRemonta, lbAmostragem;

    /**
     * Each label except the three maintenance-type names gets a ": " suffix here, so the exact
     * same strings are both printed by the builders and matched for colouring in configuraLinhas;
     * changing one spelling in only one place would stop the colouring.
     */
    public ListaItemAdapter(Context ctx, ListaItemAdapterUtil listaItemAdapterUtil, int idFicha, ArrayList<Hashtable<String,String>> lista) {
        this.ctx = ctx;
        this.idFicha = idFicha;
        this.lista = lista;
        this.listaItemAdapterUtil = listaItemAdapterUtil;
        lbTipo = ctx.getString(R.string.IP_TIPO) + ": ";
        lbComp = ctx.getString(R.string.IP_COMP_ABREVIADO) + ": ";
        lbLubr = ctx.getString(R.string.IP_LUBRI_ABREVIADO) + ": ";
        lbCausa = ctx.getString(R.string.IP_CAUSA_ABREVIADO) + ": ";
        lbAmostra = ctx.getString(R.string.IP_AMOSTRA) + ": ";
        lbFrasco = ctx.getString(R.string.IP_FRASCO) + ": ";
        lbQtd = ctx.getString(R.string.IP_QTD_ABREVIADO) + ": ";
        lbEspe = ctx.getString(R.string.IP_ESP) + ": ";
        lbEmpr = ctx.getString(R.string.IP_EMP) + ": ";
        lbFrota = ctx.getString(R.string.IP_FROTA) + ": ";
        lbFiltro = ctx.getString(R.string.IP_FILTRO) + ": ";
        lbValor = ctx.getString(R.string.IP_VALOR) + ": ";
        lbJustifica = ctx.getString(R.string.IP_JUSTIFICA_OLEO) + ": ";
        lbTroca = ctx.getString(R.string.IP_TROCA);
        lbRemonta = ctx.getString(R.string.IP_REMONTA);
        lbAmostragem = ctx.getString(R.string.IP_AMOSTRA);
    }

    @Override
    public int getCount() {
        return this.lista.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered or
        // changed.
        return position;
    }

    private View montaListaLubrificante(Hashtable<String,String> dados) {

        String tipo = dados.get(String.valueOf(Global.LB_MANUT));
        String compartimento = dados.get(String.valueOf(Global.LB_COMPARTIMENTO));
        String lubrificante = dados.get(String.valueOf(Global.LB_LUBRIFICANTE));
        String quantidade = dados.get(String.valueOf(Global.LB_QTD));
        String amostra = dados.get(String.valueOf(Global.LB_AMOSTRA));
        String frasco = dados.get(String.valueOf(Global.LB_AMOSTRA_INFO));
        String causa = dados.get(String.valueOf(Global.LB_CAUSA));
        String vlLibera = dados.get(String.valueOf(Global.LB_VALOR));
        String justifica = dados.get(String.valueOf(Global.LB_JUSTIFICA_OLEO));

        // Descriptions are looked up from the raw values, before the blank-to-null normalisation
        // below.
        String descComp = new TabCompartimento().getDescricao(compartimento);
        String descLubr = new TabMaterial().getDescricao(lubrificante);
        String descCausa = new TabCausaManutencao().getDescricao(causa);
        String descJustifica = justifica != null ? new TabJustificaOleo().getDescricao(justifica) : "";

        View view = null;

        // Blank values are turned into null so that each optional part below has a single absence
        // test.
        if (quantidade != null && quantidade.trim().isEmpty())
            quantidade = null;

        if (amostra != null && amostra.trim().isEmpty())
            amostra = null;

        if (frasco != null && frasco.trim().isEmpty())
            frasco = null;

        // A value of "0" is treated like a blank here and for the justification, so for example
        // vlLibera " 0 " produces no value line.
        if (vlLibera != null && (vlLibera.trim().isEmpty() || vlLibera.trim().equals("0")))
            vlLibera = null;

        if (justifica != null && (justifica.trim().isEmpty() || justifica.trim().equals("0")))
            justifica = null;

        ArrayList<String> linhas = new ArrayList<>();

        String linha = "";

        // tipo is dereferenced without a null check, so every lubricant item must carry the
        // LB_MANUT field. "1" maps to the change caption, "2" to the top-up caption, and any other
        // value falls back to the sampling caption.
        linha += lbTipo + ((tipo.equalsIgnoreCase("1")) ? lbTroca : (tipo.equalsIgnoreCase("2")) ? lbRemonta : lbAmostragem);
        linha += " | ";

        if (quantidade != null)
            linha += lbQtd + Decimal.formatDouble(quantidade, 2);

        // The sample number goes on the first line only when there is no bottle info. Otherwise it
        // moves to the bottle line added further down.
        if (amostra != null && frasco == null)
            linha += " | " + lbAmostra + amostra;

        linhas.add(linha);

        // These three lines are always added, giving at least four lines. With value,
        // justification and bottle all present the count reaches seven.
        linha = lbComp + compartimento + " - " + descComp;
        linhas.add(linha);

        linha = lbLubr + lubrificante + " - " + descLubr;
        linhas.add(linha);

        linha = lbCausa + causa + " - " + descCausa;
        linhas.add(linha);

        if (vlLibera != null){
            linha = lbValor + vlLibera;
            linhas.add(linha);
        }

        if (justifica != null){
            linha = lbJustifica + justifica + " - " + descJustifica;
            linhas.add(linha);
        }

        if (frasco != null){
            // When a bottle is given without a sample number, "-" stands in for the number, e.g.
            // "<sample label>- | <bottle label>123".
            linha = lbAmostra + ((amostra != null) ? amostra : "-") + " | " + lbFrasco + frasco ;
            linhas.add(linha);
        }

        view = View.inflate(ctx, R.layout.cadastro_lista_item_linhas, null);

        view = configuraLinhas(view, linhas);

        return view;
    }

    private View montaListaFiltro(Hashtable<String, String> dados) {

        ArrayList<String> linhas = new ArrayList<>();
        String linha = "";
        View view = null;

        String filtro = dados.get(String.valueOf(Global.TF_FILTRO));
        String tipoTroca = dados.get(String.valueOf(Global.TF_MANUT));
        String causa = dados.get(String.valueOf(Global.TF_CAUSA));
        String vlLibera = dados.get(String.valueOf(Global.TF_VALOR));


        String descFiltro = new TabFiltro().getDescricao(filtro);
        String descCausa = new TabCausaManutFiltro().getDescricao(causa);

        if (vlLibera != null && (vlLibera.trim().isEmpty() || vlLibera.trim().equals("0")))
            vlLibera = null;

        // The type line is omitted when TF_MANUT is absent. "1" selects the change caption and any
        // other value selects the cleaning caption, so a filter item has at most four lines.
        if (tipoTroca != null) {

            linha = lbTipo;

            linha += tipoTroca.equalsIgnoreCase("1") ? ctx.getString(R.string.IP_TROCA) : ctx.getString(R.string.IP_LIMP);

            linhas.add(linha);
        }

        linha = lbFiltro + filtro + " - " + descFiltro;
        linhas.add(linha);

        linha = lbCausa + causa + " - " + descCausa;
        linhas.add(linha);

        if (vlLibera != null){
            linha = lbValor + vlLibera;
            linhas.add(linha);
        }

        view = View.inflate(ctx, R.layout.cadastro_lista_item_linhas, null);

        view = configuraLinhas(view, linhas);

        return view;
    }

    private View montaListaAcoplamento(Hashtable<String, String> dados) {

        String especie = dados.get(String.valueOf(Global.ACIT_FROTA_ESPE));
        String empresa = dados.get(String.valueOf(Global.ACIT_FROTA_EMPR));
        String frota = dados.get(String.valueOf(Global.ACIT_FROTA));

        String descEspe = new TabEspecie().getDescricao(especie);
        String descEmpr = new TabEmpresa().getDescricao(empresa);
        String descFrota = new TabFrota().getDescricao(especie, empresa, frota);

        View view = null;

        ArrayList<String> linhas = new ArrayList<>();

        String linha = "";

        // Each of the three lines is independent, so an item lacking all three fields yields an
        // inflated view with no visible rows.
        if (especie != null) {
            linha = lbEspe + especie + " - " + descEspe;
            linhas.add(linha);
        }

        if (empresa != null) {
            linha = lbEmpr + empresa + " - " + descEmpr;
            linhas.add(linha);
        }

        if (frota != null) {
            linha = lbFrota + frota + " - " + descFrota;
            linhas.add(linha);
        }

        view = View.inflate(ctx, R.layout.cadastro_lista_item_linhas, null);

        view = configuraLinhas(view, linhas);

        return view;
    }

    /**
     * Seven row views exist, one for each line a lubricant item can have.
     */
    private View configuraLinhas(View view, ArrayList<String> linhas) {

        String[] destaques;

        int cor = ContextCompat.getColor(ctx,R.color.amarelo_1);

        // These captions are passed to StringUtil.setCorString together with the amarelo_1 colour
        // for every line. The justification caption is not in this array.
        destaques = new String[14];
        destaques[0] = lbEspe;
        destaques[1] = lbEmpr;
        destaques[2] = lbFrota;
        destaques[3] = lbTipo;
        destaques[4] = lbComp;
        destaques[5] = lbLubr;
        destaques[6] = lbCausa;
        destaques[7] = lbAmostra;
        destaques[8] = lbQtd;
        destaques[9] = lbTroca;
        destaques[10] = lbRemonta;
        destaques[11] = lbAmostragem;
        destaques[12] = lbValor;
        destaques[13] = lbFiltro;

        // Only rows with text are made visible, and anything past the seventh line is dropped.
        // Rows beyond linhas.size() keep whatever visibility the inflated layout gives them.
        if (!linhas.isEmpty()){

            view.findViewById(R.id.linha_1).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_1)).setText(StringUtil.setCorString(linhas.get(0), destaques,cor));
        }

        if (linhas.size() >= 2){

            view.findViewById(R.id.linha_2).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_2)).setText(StringUtil.setCorString(linhas.get(1), destaques,cor));
        }

        if (linhas.size() >= 3){

            view.findViewById(R.id.linha_3).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_3)).setText(StringUtil.setCorString(linhas.get(2), destaques,cor));
        }

        if (linhas.size() >= 4){

            view.findViewById(R.id.linha_4).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_4)).setText(StringUtil.setCorString(linhas.get(3), destaques,cor));
        }

        if (linhas.size() >= 5){

            view.findViewById(R.id.linha_5).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_5)).setText(StringUtil.setCorString(linhas.get(4), destaques,cor));
        }

        if (linhas.size() >= 6){

            view.findViewById(R.id.linha_6).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_6)).setText(StringUtil.setCorString(linhas.get(5), destaques,cor));
        }

        if (linhas.size() >= 7){

            view.findViewById(R.id.linha_7).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_7)).setText(StringUtil.setCorString(linhas.get(6), destaques,cor));
        }

        return view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused, so a fresh layout is inflated on every call.
        Hashtable<String ,String> item = this.lista.get(position);
        View view = null;

        // 13: lubrificante, 143: filtro, 142: acoplamento
        if (idFicha == Global.ID_TELA_MB_LUBR)
            view = montaListaLubrificante(item);
        else if(idFicha == Global.ID_TELA_MB_FILT)
            view = montaListaFiltro(item);
        else if(idFicha == Global.ID_TELA_ACOPLAMENTO_ITEM)
            view = montaListaAcoplamento(item);

        if (view != null) {
            // The menu area hands this row's position to the shared util, which shows its menu for
            // that item.
            view.findViewById(R.id.layout_opcao_menu_item_consulta).setOnClickListener(view1 -> listaItemAdapterUtil.showDialogMenu(view1,position));
            //altera cores
            if (position % 2 == 0)
                view.setBackgroundResource(R.drawable.selector_list);
            else
                view.setBackgroundResource(R.drawable.selector_list_aux);
        }

        return view;
    }
}
