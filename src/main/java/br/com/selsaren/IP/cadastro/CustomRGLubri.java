/*
 * A group of three check boxes for the lubrication maintenance type: troca, remonta and
 * amostragem. Troca and remonta exclude each other, while amostragem may sit beside them as the
 * FLD_PERMITE_INFORMAR_AMOSTRAGEM setting allows. On every toggle the listener re-derives the edit
 * type of the sample and quantity fields and, when change events are on and
 * FLD_UTILIZA_COMPARTIMENTO is 2, fills quantity and cause from the compartment defaults in
 * TabPadCompa or clears them. configuracoesAdicionais must run first, since it binds the boxes and
 * the shared FieldsFicha that every field search walks through tabs 100, 200 and 300.
 */
package br.com.selsaren.IP.cadastro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabPadCompa;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.table.TabConfigCampo;

import java.util.ArrayList;

public class CustomRGLubri extends CustomRadioGroup {

    public static final int NAO_SELECIONADO = -1;
    public static final int TROCA = 1;
    public static final int REMONTA = 2;
    public static final int AMOSTRA = 3;

    public static final int INFORMA_AMOSTRA_TODOS = 0;
    public static final int INFORMA_AMOSTRA_TROCA = TROCA;
    public static final int INFORMA_AMOSTRA_REMONTA = REMONTA;
    public static final int INFORMA_AMOSTRA_NENHUM = AMOSTRA;

    private BaseTelaCadastro baseTelaCadastro;
    private FieldsFicha fieldsFicha;
    private CheckBox cbTroca;
    private CheckBox cbRemonta;
    private CheckBox cbAmostragem;

    public CustomRGLubri(Context context) {
        super(context);
    }

    public CustomRGLubri(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void configuracoesAdicionais(BaseTelaCadastro baseTelaCadastro) {
        this.baseTelaCadastro = baseTelaCadastro;
        this.fieldsFicha = baseTelaCadastro.fieldsFicha;

        cbTroca = (CheckBox) findViewById(R.id.cb_lubrificacao_troca);
        cbRemonta = (CheckBox) findViewById(R.id.cb_lubrificacao_remonta);
        cbAmostragem = (CheckBox) findViewById(R.id.cb_lubrificacao_amostragem);

        cbTroca.setOnCheckedChangeListener(listener);
        cbRemonta.setOnCheckedChangeListener(listener);
        cbAmostragem.setOnCheckedChangeListener(listener);
    }

    private final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.setChecked(isChecked);
            int tipoManutencao = NAO_SELECIONADO;
            // Checking troca or remonta unchecks the other and unchecking leaves it alone; neither
            // touches amostragem.
            if (buttonView == cbTroca) {
                cbRemonta.setChecked(!isChecked && cbRemonta.isChecked());
                tipoManutencao = TROCA;
            }
            else if (buttonView == cbRemonta) {
                cbTroca.setChecked(!isChecked && cbTroca.isChecked());
                tipoManutencao = REMONTA;
            }
            else if (buttonView == cbAmostragem) {
                int amostragem = ParametrosIP.getInstance().getIntegerConfig(TabConfiguracao.FLD_PERMITE_INFORMAR_AMOSTRAGEM);
                // Under NENHUM, checking amostragem gives !true, so troca and remonta both go
                // false; unchecking it keeps them.
                if (amostragem == INFORMA_AMOSTRA_NENHUM) {
                    cbTroca.setChecked(!isChecked && cbTroca.isChecked());
                    cbRemonta.setChecked(!isChecked && cbRemonta.isChecked());
                }
                tipoManutencao = AMOSTRA;
                // A new check is undone unless the setting allows it. Example: setting
                // INFORMA_AMOSTRA_TROCA with remonta checked makes every clause false, so
                // amostragem goes back to unchecked; with neither troca nor remonta checked it
                // always stays.
                if (isChecked) {
                    cbAmostragem.setChecked(
                            (!cbTroca.isChecked() && !cbRemonta.isChecked()) ||
                                    (
                                    amostragem == INFORMA_AMOSTRA_TODOS ||
                                            ((amostragem == INFORMA_AMOSTRA_TROCA) && cbTroca.isChecked()) ||
                                            ((amostragem == INFORMA_AMOSTRA_REMONTA) && cbRemonta.isChecked())
                             ));
                }
            }
            // Runs on every toggle, so field types follow the boxes whether or not change events
            // are on.
            configurarVisualizacaoFields();

            if (getExecutaEventoChange() && ParametrosIP.getInstance().getIntegerConfig(TabConfiguracao.FLD_UTILIZA_COMPARTIMENTO) == 2) {
                baseTelaCadastro.atualizarObjetosTela();
                // Defaults load only when the box that changed is troca or remonta and one of them
                // ends checked; toggling amostragem while troca is checked leaves the values as
                // they are. With neither checked, lubricant, quantity and cause are cleared.
                if (cbTroca.isChecked() || cbRemonta.isChecked()) {
                    if (tipoManutencao == TROCA || tipoManutencao == REMONTA)
                        carregaValoresDefault(tipoManutencao);
                }
                else
                    limpaValores();
            }
        }
    };

    /**
     * Rebuilds the edit type of the sample, sample info and quantity fields from their configured
     * type in TabConfigCampo plus the checked boxes, and sets haveMudanca once any type differs
     * from before. Hidden fields are skipped, so they stay hidden.
     */
    private void configurarVisualizacaoFields() {
        int[] tabs = {100, 200, 300};
        boolean haveMudanca = false;
        PersonalizacaoTelaCamposIP telaCampos = null;
        for (int i = 0; i < tabs.length; i++) {
            int keyFieldsTela = tabs[i];
            ArrayList<Field> fieldsxTela = fieldsFicha.getFieldsTela(keyFieldsTela);
            if (fieldsxTela == null || fieldsxTela.isEmpty()) continue;
            for (int j = 0; j < fieldsxTela.size(); j++) {
                if (fieldsxTela.get(j).getIdObjeto() == Global.LB_AMOSTRA || fieldsxTela.get(j).getIdObjeto() == Global.LB_AMOSTRA_INFO) {
                    if (fieldsxTela.get(j).getTipoDado() == BaseTelaCadastro.TIPO_OCULTO)
                        continue;

                    TabConfigCampo tabConfigCampo = new TabConfigCampo(new DBSqlDDL_IP());
                    Field configCampo = tabConfigCampo.getCampo(fieldsxTela.get(j).getIdObjeto());

                    // The old type is kept to detect a change after the type is rebuilt from
                    // scratch; a field with no configuration ends with type 0.
                    int tipoCampoAntigo = fieldsxTela.get(j).getTipoDado();

                    // Altera tipo para nenhum, ou seja, nao sera personalizado
                    fieldsxTela.get(j).setTipoDado(0);

                    // Recupera tipo original do campo conforme configurado na TabConfigCampo
                    if (configCampo != null) {
                        fieldsxTela.get(j).setTipoDado(configCampo.getTipoDado());
                    }

                    int amostragem = ParametrosIP.getInstance().getIntegerConfig(TabConfiguracao.FLD_PERMITE_INFORMAR_AMOSTRAGEM);
                    // Lock rules for the sample fields: with troca or remonta checked and
                    // amostragem not, always locked; with amostragem checked, locked only when the
                    // setting rules out the checked type, e.g. INFORMA_AMOSTRA_REMONTA with troca;
                    // with no box checked, the configured type stands.
                    if (cbTroca.isChecked() || cbRemonta.isChecked() || cbAmostragem.isChecked()) {
                        if (cbAmostragem.isChecked()) {
                            if (amostragem == INFORMA_AMOSTRA_NENHUM && (cbTroca.isChecked() || cbRemonta.isChecked()))
                                fieldsxTela.get(j).setTipoDado(BaseTelaCadastro.TIPO_TRAVADO);
                            else if (amostragem == INFORMA_AMOSTRA_TROCA && cbRemonta.isChecked())
                                fieldsxTela.get(j).setTipoDado(BaseTelaCadastro.TIPO_TRAVADO);
                            else if (amostragem == INFORMA_AMOSTRA_REMONTA && cbTroca.isChecked())
                                fieldsxTela.get(j).setTipoDado(BaseTelaCadastro.TIPO_TRAVADO);
                        }
                        else
                            fieldsxTela.get(j).setTipoDado(BaseTelaCadastro.TIPO_TRAVADO);
                    }

                    if (haveMudanca) continue;

                    if (tipoCampoAntigo != fieldsxTela.get(j).getTipoDado())
                        haveMudanca = true;                    
                }
                else if (fieldsxTela.get(j).getIdObjeto() == Global.LB_JUSTIFICA_OLEO) {
                    // The justification's visibility follows the troca box alone and is handled by
                    // PersonalizacaoTelaCamposIP, created at most once per pass.
                    if (telaCampos == null)
                        telaCampos = new PersonalizacaoTelaCamposIP();
                    telaCampos.configuraVisibilidadeJustificativaOleo(baseTelaCadastro, cbTroca.isChecked());
                    haveMudanca = false;
                }
                else if (fieldsxTela.get(j).getIdObjeto() == Global.LB_QTD) {
                    if (fieldsxTela.get(j).getTipoDado() == BaseTelaCadastro.TIPO_OCULTO)
                        continue;

                    TabConfigCampo tabConfigCampo = new TabConfigCampo(new DBSqlDDL_IP());
                    Field configCampo = tabConfigCampo.getCampo(fieldsxTela.get(j).getIdObjeto());

                    // Without configuration the quantity field falls back to type 5; it is locked
                    // only when amostragem is the sole box checked.
                    int tipoCampoAntigo = fieldsxTela.get(j).getTipoDado();

                    // Tipo padrao caso o campo nao esteja configurado
                    fieldsxTela.get(j).setTipoDado(5);

                    // Recupera tipo original do campo conforme configurado na TabConfigCampo
                    if (configCampo != null) {
                        fieldsxTela.get(j).setTipoDado(configCampo.getTipoDado());
                    }

                    if (cbAmostragem.isChecked() && !cbTroca.isChecked() && !cbRemonta.isChecked()) {
                        fieldsxTela.get(j).setTipoDado(BaseTelaCadastro.TIPO_TRAVADO);
                    }

                    if (haveMudanca) continue;

                    if (tipoCampoAntigo != fieldsxTela.get(j).getTipoDado())
                        haveMudanca = true;
                }
            }
        }

        // After a type change, the sample, sample info and justification values are blanked when
        // change events are on; the table edit status is enabled either way.
        if (haveMudanca) {
            if (getExecutaEventoChange()) {
                baseTelaCadastro.atualizarObjetosTela();
                atualizaCampos(Global.LB_AMOSTRA, "");
                atualizaCampos(Global.LB_AMOSTRA_INFO, "");
                atualizaCampos(Global.LB_JUSTIFICA_OLEO, "");
                baseTelaCadastro.atualizarFieldsTela();
            }
            baseTelaCadastro.habilitaStatusEdicaoTabela();
        }

    }

    /**
     * Reads the compartment chosen on screen, first match across the tabs; with no compartment it
     * returns without clearing anything.
     */
    private void carregaValoresDefault(int tipoManutencao) {
        int[] tabs = {100, 200, 300};
        int idObjetoCompartimento = Global.LB_COMPARTIMENTO;
        int idObjetoQuantidade = Global.LB_QTD;
        String idCompartimento = null;
        String quantidade = null;
        String idCausa = null;

//      Recupera o compartimento informado nos campos da tela
        FOR_EXTERNO: for (int i = 0; i < tabs.length; i++) {
            int keyFieldsTela = tabs[i];
            ArrayList<Field> fieldsxTela = fieldsFicha.getFieldsTela(keyFieldsTela);
            if (fieldsxTela == null || fieldsxTela.isEmpty()) continue;
            for (int j = 0; j < fieldsxTela.size(); j++) {
                if (fieldsxTela.get(j).getIdObjeto() == idObjetoCompartimento) {

                    idCompartimento = fieldsxTela.get(j).getValorCampo();
                    break FOR_EXTERNO;
                }
            }
        }
        if (idCompartimento == null || idCompartimento.isEmpty()) return;

//      Recupera a quantidade e a causa padrao de acordo com idCompartimento
        String valores[];
        TabPadCompa tabPadCompa = new TabPadCompa();
        // The key is TabImplemento.CODIEMPR, TabImplemento.CODIIMPL, the compartment id and the
        // type as a string, e.g. "1" for TROCA; valores[1] is taken as quantity and valores[2] as
        // cause.
        String where[] = {TabImplemento.CODIEMPR, TabImplemento.CODIIMPL, idCompartimento, String.valueOf(tipoManutencao)};
        valores = tabPadCompa.getCompPadrao(where);

        // A missing default row clears lubricant, quantity and cause through limpaValores.
        if (valores != null) {
            quantidade = valores[1];
            idCausa = valores[2];

            // Field 715 is cleared first, so REMONTA or a missing quantity leaves it blank
            // rather than stale.
            atualizaCampos(idObjetoQuantidade, "");
            if (quantidade != null && !quantidade.isEmpty() && !quantidade.equalsIgnoreCase("0") && tipoManutencao == TROCA)
                atualizaCampos(idObjetoQuantidade, quantidade);
            // A blank or "0" cause leaves the cause field as it was rather than clearing it.
            if (idCausa != null && !idCausa.isEmpty() && !idCausa.equalsIgnoreCase("0"))
                atualizaCampos(Global.LB_CAUSA, idCausa);

            baseTelaCadastro.atualizarFieldsTela();
        }
        else
            limpaValores();
    }

    /**
     * Restores the amostragem box for a saved type: for TROCA or REMONTA it is checked only if the
     * first visible sample or sample info field has a value, for AMOSTRA always, and for any other
     * value it is left alone. Changing it fires the listener, which rebuilds the field types.
     */
    private void carregaValorDefaultTipoAmostragem(int tipoManutencao) {
        switch (tipoManutencao) {
            case TROCA:
            case REMONTA:
                int[] tabs = {100, 200, 300};

                String valor = null;
                FOR_EXTERNO: for (int i = 0; i < tabs.length; i++) {
                    int keyFieldsTela = tabs[i];
                    ArrayList<Field> fieldsxTela = fieldsFicha.getFieldsTela(keyFieldsTela);
                    if (fieldsxTela == null || fieldsxTela.isEmpty()) continue;
                    for (int j = 0; j < fieldsxTela.size(); j++) {

                        if(
                                (fieldsxTela.get(j).getIdObjeto() == Global.LB_AMOSTRA || fieldsxTela.get(j).getIdObjeto() == Global.LB_AMOSTRA_INFO) &&
                                        fieldsxTela.get(j).getTipoDado() != BaseTelaCadastro.TIPO_OCULTO) {
                            valor = fieldsxTela.get(j).getValorCampo();
                            break FOR_EXTERNO;
                        }
                    }
                }
                cbAmostragem.setChecked(!(valor == null || valor.isEmpty()));
                break;
            case AMOSTRA:
                cbAmostragem.setChecked(true);
                break;
        }
    }

    /**
     * Clears lubricant, quantity and cause, but not the compartment or the sample fields.
     */
    private void limpaValores() {
        atualizaCampos(Global.LB_LUBRIFICANTE, "");
        atualizaCampos(Global.LB_QTD, "");
        atualizaCampos(Global.LB_CAUSA, "");
        baseTelaCadastro.atualizarFieldsTela();
    }

    /**
     * Writes only the first field with idObjeto, tabs in order 100, 200, 300; a missing id changes
     * nothing.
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
     * Troca, then remonta, take precedence over amostragem, so troca plus amostragem reports
     * TROCA.
     */
    public int getTipoManutencao() {
        if (cbTroca.isChecked()) return TROCA;
        if (cbRemonta.isChecked()) return REMONTA;
        if (cbAmostragem.isChecked()) return AMOSTRA;
        return NAO_SELECIONADO;
    }

    @Override
    public String getValor() {
        return String.valueOf(getTipoManutencao());
    }

    @Override
    public void setValor(int valor) {
        // Troca and remonta are set straight from valor, and each change fires the listener. The
        // amostragem box is restored from the fields only while change events are off; with them
        // on it keeps its state. Example: setValor(AMOSTRA) with events off unchecks troca and
        // remonta and checks amostragem.
        cbTroca.setChecked(valor == TROCA);
        cbRemonta.setChecked(valor == REMONTA);
        if (getExecutaEventoChange())
            return;

        carregaValorDefaultTipoAmostragem(valor);
    }
}
