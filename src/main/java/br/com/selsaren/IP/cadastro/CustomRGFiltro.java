/*
 * A pair of check boxes that picks the filter maintenance type, troca or limpeza, with at most one
 * checked at a time. configuracoesAdicionais binds both boxes and the screen's FieldsFicha, and
 * must run before any other method because the boxes are null until then. When change events are
 * on and FLD_UTILIZA_FILTRO is set, each toggle reads the filter chosen on the screen, fetches its
 * default cause from TabPadFiltro and writes it into the cause field, or clears that field. Every
 * field search walks the tabs keyed 100, 200 and 300 in that order.
 */
package br.com.selsaren.IP.cadastro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabPadFiltro;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;

import java.util.ArrayList;

public class CustomRGFiltro extends CustomRadioGroup{

    public static final int INVALIDO = -1;
    public static final int TROCA = 1;
    public static final int LIMPEZA = 2;

    private BaseTelaCadastro contexto;
    private FieldsFicha fieldsFicha;
    public CheckBox cbTroca;
    public CheckBox cbLimpeza;

    public CustomRGFiltro(Context context) {
        super(context);
    }

    public CustomRGFiltro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void configuracoesAdicionais(BaseTelaCadastro contexto) {
        this.contexto = contexto;
        this.fieldsFicha = contexto.fieldsFicha;

        cbTroca = (CheckBox) findViewById(R.id.cb_filtro_troca);
        cbLimpeza = (CheckBox) findViewById(R.id.cb_filtro_limpeza);

        cbTroca.setOnCheckedChangeListener(listener);
        cbLimpeza.setOnCheckedChangeListener(listener);
    }

    private final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.setChecked(isChecked);
            // Checking one box unchecks the other, while unchecking one leaves the other as it
            // was: with limpeza checked, checking troca gives !true && true, so limpeza goes
            // false.
            if(buttonView == cbTroca)
                cbLimpeza.setChecked(!isChecked && cbLimpeza.isChecked());
            else
                cbTroca.setChecked(!isChecked && cbTroca.isChecked());

            // With getExecutaEventoChange false the box still toggles but no field is read or
            // written. atualizarObjetosTela is called before carregaValoresDefault reads the
            // fields; the type passed is "1" for the troca box and "2" otherwise, the same numbers
            // as TROCA and LIMPEZA.
            if (getExecutaEventoChange() && ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FILTRO)) {
                contexto.atualizarObjetosTela();
                if (cbLimpeza.isChecked() || cbTroca.isChecked())
                    carregaValoresDefault(buttonView == cbTroca ? "1" : "2");
                else
                    limpaValores();
            }
        }
    };

    /**
     * Looks up the default cause for the filter held in field 723 and writes it into field
     * 726. The tabs are searched in order 100, 200, 300, and the first field with the id wins.
     */
    private void carregaValoresDefault(String tipoManutencao) {
        int[] tabs = {100, 200, 300};
        int idObjetoFiltro = Global.TF_FILTRO;
        int idObjetoCausa = Global.TF_CAUSA;
        String idFiltro = null;
        String idCausa = null;

//      Recupera o filtro informado nos campos da tela
        FOR_EXTERNO: for (int i = 0; i < tabs.length; i++) {
            int keyFieldsTela = tabs[i];
            ArrayList<Field> fieldsxTela = fieldsFicha.getFieldsTela(keyFieldsTela);
            if (fieldsxTela == null || fieldsxTela.isEmpty()) continue;
            for (int j = 0; j < fieldsxTela.size(); j++) {
                if (fieldsxTela.get(j).getIdObjeto() == idObjetoFiltro) {

                    idFiltro = fieldsxTela.get(j).getValorCampo();
                    break FOR_EXTERNO;
                }
            }
        }
        // With no filter, nothing is changed or cleared.
        if (idFiltro == null || idFiltro.isEmpty()) return;

//      Recupera a causa padrao de acordo com idFiltro
        TabPadFiltro tabPadFiltro = new TabPadFiltro();
        // The key is TabImplemento.CODIEMPR, TabImplemento.CODIIMPL, the filter id and the type
        // string, in that order; valores[0] is taken as the cause id.
        String where[] = {TabImplemento.CODIEMPR, TabImplemento.CODIIMPL, idFiltro, tipoManutencao};
        String valores[] = tabPadFiltro.getFiltroPadrao(where);

        // A missing default clears field 726 instead of leaving a stale cause.
        if (valores != null) {
            idCausa = valores[0];
            atualizaCampos(idObjetoCausa, idCausa);
            contexto.atualizarFieldsTela();
        }
        else
            limpaValores();
    }

    /**
     * Blanks the cause field, then calls atualizarFieldsTela as every write in this class does.
     */
    private void limpaValores() {
        atualizaCampos(Global.TF_CAUSA, "");
        contexto.atualizarFieldsTela();
    }

    /**
     * Writes valor into the first field with idObjeto, tabs searched in order 100, 200, 300, then
     * stops; later duplicates keep their value and a missing id changes nothing.
     */
    private void atualizaCampos(int idObjeto, String valor) {
        int[] tabs = {100, 200, 300};

        for (int i = 0; i < tabs.length; i++) {
            int keyFieldsTela = tabs[i];
            ArrayList<Field> fieldsxTela = fieldsFicha.getFieldsTela(keyFieldsTela);
            if (fieldsxTela == null || fieldsxTela.isEmpty()) continue;
            for (int j = 0; j < fieldsxTela.size(); j++) {
                if (fieldsxTela.get(j).getIdObjeto() == idObjeto) {
                    fieldsxTela.get(j).setValorCampo(valor);
                    return;
                }
            }
        }
    }

    /**
     * Troca is tested first, so it would win if both were checked; none checked gives INVALIDO.
     */
    public int getTipoManutencao() {
        if (cbTroca.isChecked()) return TROCA;
        if (cbLimpeza.isChecked()) return LIMPEZA;
        return INVALIDO;
    }
    
    @Override
    public String getValor() {
        // With nothing checked this gives "-1".
        return String.valueOf(getTipoManutencao());
    }

    /**
     * Any value other than TROCA or LIMPEZA unchecks both. Each setChecked that changes a box
     * fires the listener, so the default lookups run unless change events are off.
     */
    @Override
    public void setValor(int valor) {
        cbTroca.setChecked(valor == TROCA);
        cbLimpeza.setChecked(valor == LIMPEZA);
    }
}
