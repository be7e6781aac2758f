/*
 * An Android screen for uncoupling fleet records: the user filters coupling records by a base
 * fleet record and/or a coupled one, ticks rows, and saves. onCreate runs configTela, which checks
 * the screen configuration, loads the field set and calls vh.init to inflate the filter dialog and
 * wire every button. The dialog's OK runs executarPesquisa, which validates the filter, fills
 * three parallel lists (coupling, base fleet, coupled fleet) indexed alike, and refreshes the
 * RecyclerView. The row checkboxes write straight into the FrotaVinculo objects. Saving groups the
 * ticked rows by base fleet record and hands them to GravacaoAcoplamento.
 */
package br.com.selsaren.IP.gui;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.cadastro.GravacaoAcoplamento;
import br.com.selsaren.IP.cadastro.PersonalizacaoTelaCamposIP;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.Frota;
import br.com.selsaren.IP.model.FrotaRemoverVinculo;
import br.com.selsaren.IP.model.FrotaVinculo;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabEspecie;
import br.com.selsaren.IP.table.TabFrota;
import br.com.selsaren.IP.table.TabFrotaVinculo;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.dialogs.DialogWait;
import br.com.selsaren.model.BaseFieldsAux;
import br.com.selsaren.model.FieldAux;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.util.DataHora;
import br.com.selsaren.util.EdgeToEdgeUtil;
import br.com.selsaren.util.Global;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import static br.com.selsaren.IP.Global.ACIT_FROTA;
import static br.com.selsaren.IP.Global.ACIT_FROTA_EMPR;
import static br.com.selsaren.IP.Global.ACIT_FROTA_ESPE;
import static br.com.selsaren.IP.Global.AC_FROTA;
import static br.com.selsaren.IP.Global.AC_FROTA_EMPR;
import static br.com.selsaren.IP.Global.AC_FROTA_ESPE;
import static br.com.selsaren.IP.Global.ID_TELA_ACOPLAMENTO;
import static br.com.selsaren.IP.Global.ID_TELA_ACOPLAMENTO_ITEM;

public class ListaDesacoplamento extends BaseFieldsAux {
    /**
     * Non-static so that init can assign the activity's dialogPesquisa, recyclerView and
     * listaVazia fields. It keeps the six filter fields, three for the base side and three for the
     * coupled side, which executarPesquisa and the search-parameter callbacks read.
     */
    public class ViewHolder {
        private TextView tvFiltro;
        private FieldAux fieldAuxEspeBase;
        private FieldAux fieldAuxEmprBase;
        private FieldAux fieldAuxEquiBase;
        private FieldAux fieldAuxEspeVinc;
        private FieldAux fieldAuxEmprVinc;
        private FieldAux fieldAuxEquiVinc;

        /**
         * Must run after setContentView and after fieldsFicha is built, because it looks up views
         * in the activity layout and asks fieldsFicha for each field. configTela calls it in that
         * order.
         */
        private void init(Activity ctx) {
            View dialogView = View.inflate(ctx, R.layout.tela_filtro_desacoplamento, null);
            // Not cancelable, so the dialog closes only through its OK and Cancel buttons. OK
            // closes it only after a valid search.
            dialogPesquisa = new AlertDialog.Builder(ListaDesacoplamento.this)
                    .setCancelable(false)
                    .setView(dialogView)
                    .create();
            tvFiltro = ctx.findViewById(R.id.lista_desacoplamento_tv_filtro);
            Button btPesquisa = ctx.findViewById(R.id.lista_desacoplamento_bt_pesquisa);
            btPesquisa.setOnClickListener(onClickAbrirDialog);
            Button btGravar = ctx.findViewById(R.id.lista_desacoplamento_bt_gravar);
            btGravar.setOnClickListener(onClickGravar);
            Button btCancelar = ctx.findViewById(R.id.lista_desacoplamento_bt_cancelar);
            btCancelar.setOnClickListener(onClickFinalizar);
            Button btnOk = dialogView.findViewById(R.id.tela_filtro_desacoplamento_ok);
            btnOk.setOnClickListener(onClickDialogOK);
            Button btnCancelar = dialogView.findViewById(R.id.tela_filtro_desacoplamento_cancelar);
            btnCancelar.setOnClickListener(onClickDialogCancelar);

            TableRow rowEspeBase = dialogView.findViewById(R.id.tela_filtro_desacoplamento_row_espe_base);
            TableRow rowEmpresaBase = dialogView.findViewById(R.id.tela_filtro_desacoplamento_row_empr_base);
            TableRow rowFrotaBase = dialogView.findViewById(R.id.tela_filtro_desacoplamento_row_equi_base);
            TableRow rowEspeVinc = dialogView.findViewById(R.id.tela_filtro_desacoplamento_row_espe_vinc);
            TableRow rowEmpresaVinc = dialogView.findViewById(R.id.tela_filtro_desacoplamento_row_empr_vinc);
            TableRow rowFrotaVinc = dialogView.findViewById(R.id.tela_filtro_desacoplamento_row_equi_vinc);
            // These outer fields are first set here, and atualizaLista needs them. A screen that
            // finished in configTela never sets them.
            recyclerView = ctx.findViewById(R.id.lista_desacoplamento_recyclerview);
            listaVazia = ctx.findViewById(android.R.id.empty);
            // Each call yields null when the screen configuration lacks that field. getValorField
            // turns a null field into a null value, and validaFiltroPesquisa reads a null value as
            // "field not present".
            fieldAuxEspeBase = configField(AC_FROTA_ESPE, rowEspeBase);
            fieldAuxEmprBase = configField(AC_FROTA_EMPR, rowEmpresaBase);
            fieldAuxEquiBase = configField(AC_FROTA, rowFrotaBase);
            fieldAuxEspeVinc = configField(ACIT_FROTA_ESPE, rowEspeVinc);
            fieldAuxEmprVinc = configField(ACIT_FROTA_EMPR, rowEmpresaVinc);
            fieldAuxEquiVinc = configField(ACIT_FROTA, rowFrotaVinc);
        }

        /**
         * Hides the dialog row of a field the configuration does not define, so the user never
         * sees an input that would always read as null.
         */
        private FieldAux configField(int idObjeto, TableRow tableRow) {
            Field f = fieldsFicha.getField(idObjeto);
            if (f == null) {
                tableRow.setVisibility(View.GONE);
                return null;
            }
            return criarFieldAux(f, tableRow);
        }

        /**
         * Builds the field with the three flags set to true and a starting value. Any exception
         * gives null, so a caller cannot tell a failed field from an absent one.
         */
        protected FieldAux configField(int idObjeto, TableRow row, String value) {
            try {
                return criarFieldAux(row, idObjeto, true, true, true, value);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Holds one row of the coupling list: the document, date and time, and species, company,
     * equipment and plate for both the base and the coupled side, plus the uncouple checkbox.
     */
    private static class FrotaVinculoViewHolder extends RecyclerView.ViewHolder {
        TextView tvDocu;
        TextView tvData;
        TextView tvBaseEspe;
        TextView tvBaseEmpr;
        TextView tvBaseEqui;
        TextView tvBasePlaca;
        TextView tvVincEspe;
        TextView tvVincEmpr;
        TextView tvVincEqui;
        TextView tvVincPlaca;
        CheckBox ckDesacoplar;

        private FrotaVinculoViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDocu = itemView.findViewById(R.id.lista_desacoplamento_item_tv_docu);
            tvData = itemView.findViewById(R.id.lista_desacoplamento_item_tv_data);
            tvBaseEspe = itemView.findViewById(R.id.lista_desacoplamento_item_tv_base_espe);
            tvBaseEmpr = itemView.findViewById(R.id.lista_desacoplamento_item_tv_base_empr);
            tvBaseEqui = itemView.findViewById(R.id.lista_desacoplamento_item_tv_base_frota);
            tvBasePlaca = itemView.findViewById(R.id.lista_desacoplamento_item_tv_base_placa);
            tvVincEspe = itemView.findViewById(R.id.lista_desacoplamento_item_tv_vinc_espe);
            tvVincEmpr = itemView.findViewById(R.id.lista_desacoplamento_item_tv_vinc_empr);
            tvVincEqui = itemView.findViewById(R.id.lista_desacoplamento_item_tv_vinc_frota);
            tvVincPlaca = itemView.findViewById(R.id.lista_desacoplamento_item_tv_vinc_placa);
            ckDesacoplar = itemView.findViewById(R.id.lista_desacoplamento_item_ck_desvincular);
        }

        /**
         * Shows each code as "code - description", e.g. species code 3 becomes "3 - " followed by
         * TabEspecie's description for 3. A null fleet record blanks its four views so a recycled
         * row does not keep another row's text.
         */
        private void bind(FrotaVinculo vinc, Frota frotaBase, Frota frotaVinc) {
            TabEspecie tabEspe = new TabEspecie();
            TabEmpresa tabEmpresa = new TabEmpresa();
            tvDocu.setText(vinc.getVincDocu());
            // Date followed by the hour formatted by DataHora, separated by one space.
            String vincData = vinc.getVincData() + " " + DataHora.formataHora(vinc.getVincHora());
            tvData.setText(vincData);
            if (frotaBase != null) {
                tvBaseEspe.setText(MessageFormat.format("{0} - {1}", frotaBase.getCodiEspe(), tabEspe.getDescricao(frotaBase.getCodiEspe())));
                tvBaseEmpr.setText(MessageFormat.format("{0} - {1}", frotaBase.getCodiEmpr(), tabEmpresa.getDescricao(frotaBase.getCodiEmpr())));
                tvBaseEqui.setText(MessageFormat.format("{0} - {1}", frotaBase.getNumeEqui(), frotaBase.getDesc()));
                String placa = frotaBase.getPlaca();
                // A blank or all-space plate shows as "-" so the column never looks empty for an
                // existing record.
                if (placa.trim().isEmpty()) {
                    placa = "-";
                }
                tvBasePlaca.setText(placa);
            } else {
                tvBaseEspe.setText("");
                tvBaseEmpr.setText("");
                tvBaseEqui.setText("");
                tvBasePlaca.setText("");
            }
            if (frotaVinc != null) {
                tvVincEspe.setText(MessageFormat.format("{0} - {1}", frotaVinc.getCodiEspe(), tabEspe.getDescricao(frotaVinc.getCodiEspe())));
                tvVincEmpr.setText(MessageFormat.format("{0} - {1}", frotaVinc.getCodiEmpr(), tabEmpresa.getDescricao(frotaVinc.getCodiEmpr())));
                tvVincEqui.setText(MessageFormat.format("{0} - {1}", frotaVinc.getNumeEqui(), frotaVinc.getDesc()));
                String placa = frotaVinc.getPlaca();
                if (placa.trim().isEmpty()) {
                    placa = "-";
                }
                tvVincPlaca.setText(placa);
            } else {
                tvVincEspe.setText("");
                tvVincEmpr.setText("");
                tvVincEqui.setText("");
                tvVincPlaca.setText("");
            }
            // The listener is removed before setChecked. Otherwise a recycled holder's old
            // listener would fire and write this row's state into the previously bound
            // FrotaVinculo.
            ckDesacoplar.setOnCheckedChangeListener(null);
            ckDesacoplar.setChecked(vinc.isDesacoplar());
            // The checkbox changes the model object itself. No other copy exists, and
            // getListaFrotaRemoverVinculo later reads isDesacoplar from these same objects.
            ckDesacoplar.setOnCheckedChangeListener((buttonView, isChecked) -> vinc.setDesacoplar(isChecked));
        }
    }

    /**
     * Binds position i of listaFrotaVinculo with position i of the base and coupled fleet lists.
     * The three lists must stay the same length and in the same order.
     */
    private static class AdapterFrotaVinculo extends RecyclerView.Adapter<FrotaVinculoViewHolder> {
        Context ctx;
        List<FrotaVinculo> listaFrotaVinculo;
        List<Frota> listaFrotaBase;
        List<Frota> listaFrotaVinc;

        private AdapterFrotaVinculo(Context ctx, List<FrotaVinculo> listaFrotaVinculo, List<Frota> listaFrotaBase, List<Frota> listaFrotaVinc) {
            this.ctx = ctx;
            this.listaFrotaVinculo = listaFrotaVinculo;
            this.listaFrotaBase = listaFrotaBase;
            this.listaFrotaVinc = listaFrotaVinc;
        }

        /**
         * Swaps in the new list references and redraws every row. No per-item change is computed.
         */
        public void update(List<FrotaVinculo> listaFrotaVinculo, List<Frota> listaFrotaBase, List<Frota> listaFrotaVinc) {
            this.listaFrotaVinculo = listaFrotaVinculo;
            this.listaFrotaBase = listaFrotaBase;
            this.listaFrotaVinc = listaFrotaVinc;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (listaFrotaVinculo == null) {
                return 0;
            }
            return listaFrotaVinculo.size();
        }

        @NonNull
        @Override
        public FrotaVinculoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(ctx).inflate(R.layout.lista_desacoplamento_item, parent, false);
            return new FrotaVinculoViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull FrotaVinculoViewHolder holder, int position) {
            // configuraListaForAdapter adds one base entry and one coupled entry per coupling, so
            // the same position is valid in all three lists. The fleet entries may be null, which
            // bind handles.
            FrotaVinculo fv = listaFrotaVinculo.get(position);
            Frota fb = listaFrotaBase.get(position);
            Frota fvi = listaFrotaVinc.get(position);
            holder.bind(fv, fb, fvi);
        }

        /**
         * The item id is just the row position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Created with the activity, but its views and fields stay unset until configTela calls init.
     */
    private final ViewHolder vh = new ViewHolder();
    private RecyclerView recyclerView;
    private TextView listaVazia;
    /**
     * These three lists are rebuilt together by configuraListaForAdapter and passed to the adapter
     * as a set.
     */
    private ArrayList<FrotaVinculo> listaFrotaVinculo;
    private ArrayList<Frota> listaFrotaBase;
    private ArrayList<Frota> listaFrotaVinc;
    private AdapterFrotaVinculo adapter;
    private AlertDialog dialogPesquisa;
    /**
     * Field initializers run before onCreate, so these listeners already exist when vh.init
     * attaches them.
     */
    private final View.OnClickListener onClickAbrirDialog = v -> abrirDialog();
    private final View.OnClickListener onClickFinalizar = v -> eventoCancelar();
    private final View.OnClickListener onClickGravar = v -> executarGravacao();
    private final View.OnClickListener onClickDialogOK = v -> executarPesquisa();
    private final View.OnClickListener onClickDialogCancelar = v -> fecharDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeUtil.setDecorFitsSystemWindows(this.getWindow());
        setContentView(R.layout.lista_desacoplamento);
        EdgeToEdgeUtil.applyEdgeToEdge(findViewById(R.id.root_container),
                                       findViewById(R.id.content_container));
        personalizacao = new PersonalizacaoTelaCamposIP();
        conectarPlayService(personalizacao.getParametros(), null, null);
        configTela();
        // configTela may call finish on an invalid configuration. In that case vh.init has not run
        // and recyclerView is null, so the list must not be refreshed.
        if (!isFinishing())
            atualizaLista();
    }

    /**
     * Stops the screen with a toast when the ID_TELA_ACOPLAMENTO configuration does not validate.
     * Otherwise it loads the fields of both the header and item screens into one FieldsFicha
     * before init reads them.
     */
    private void configTela() {
        setActionBar(getString(R.string.IP_DESACOPLAMENTO), null);
        TabConfigTela tabelaConfigTela = new TabConfigTela(new DBSqlDDL_IP());
        if (!tabelaConfigTela.validaConfiguracaoFicha(ID_TELA_ACOPLAMENTO)) {
            Global.exibeMensagemToast(this, getString(R.string.FICHA_INVALIDA));
            finish();
            return;
        }
        fieldsFicha = new FieldsFicha(this, new DBSqlDDL_IP(), new int[]{ID_TELA_ACOPLAMENTO, ID_TELA_ACOPLAMENTO_ITEM});
        vh.init(this);
    }

    /**
     * Shows either the list or the empty-state text. The adapter is created lazily on the first
     * non-empty result and is updated on every later non-empty result. After an empty search the
     * adapter keeps its old data, but the list is hidden. At onCreate the lists are still null, so
     * only the empty text shows.
     */
    private void atualizaLista() {
        boolean listaVazia = (listaFrotaVinculo == null || listaFrotaVinculo.isEmpty());
        recyclerView.setVisibility(listaVazia ? View.GONE : View.VISIBLE);
        this.listaVazia.setVisibility(listaVazia ? View.VISIBLE : View.GONE);
        if (!listaVazia && adapter == null) {
            adapter = new AdapterFrotaVinculo(this, listaFrotaVinculo, listaFrotaBase, listaFrotaVinc);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }
        if (!listaVazia) {
            adapter.update(listaFrotaVinculo, listaFrotaBase, listaFrotaVinc);
        }
    }

    private void fecharDialog() {
        dialogPesquisa.cancel();
    }

    /**
     * Fields are cleared on every opening, so each search starts from blank input rather than from
     * the last filter.
     */
    private void abrirDialog() {
        limparCampos();
        dialogPesquisa.show();
    }

    private void limparCampos() {
        for (EditText et : this.etFields) {
            et.setText("");
            et.clearFocus();
        }
    }

    /**
     * Returns {base, coupled}. Either may be null, but never both. For each side: an equipment
     * number requires a species, and it requires a company too unless the company value is null
     * (field not configured). With no equipment number, a species or company alone is
     * "incomplete". Example: base equipment "10" with blank species throws
     * IP_DESACOPLA_FROTA_BASE_INFORMA_ESPE. Only species "2" with no equipment throws
     * IP_DESACOPLA_FROTA_BASE_INCOMPLETA.
     */
    private Frota[] validaFiltroPesquisa(String codiEspeBase,
                                         String codiEmprBase,
                                         String numeEquiBase,
                                         String codiEspeVinc,
                                         String codiEmprVinc,
                                         String numeEquiVinc) throws Exception {
        Frota[] retorno = new Frota[]{null, null};
        boolean codiEspeBaseOK = codiEspeBase != null && !codiEspeBase.trim().isEmpty();
        boolean codiEmprBaseOK = codiEmprBase != null && !codiEmprBase.trim().isEmpty();
        boolean numeEquiBaseOK = numeEquiBase != null && !numeEquiBase.trim().isEmpty();
        boolean codiEspeVincOK = codiEspeVinc != null && !codiEspeVinc.trim().isEmpty();
        boolean codiEmprVincOK = codiEmprVinc != null && !codiEmprVinc.trim().isEmpty();
        boolean numeEquiVincOK = numeEquiVinc != null && !numeEquiVinc.trim().isEmpty();
        // At least one side must name an equipment number, otherwise the search would have no
        // fleet record to filter by.
        if (!numeEquiBaseOK && !numeEquiVincOK) {
            throw new Exception(getString(R.string.IP_DESACOPLA_INFORMA_FROTA));
        }
        if (numeEquiBaseOK) {
            if (!codiEspeBaseOK) {
                throw new Exception(getString(R.string.IP_DESACOPLA_FROTA_BASE_INFORMA_ESPE));
            }
            // Only a blank company is rejected. A null company, which getValorField returns for a
            // field absent from the configuration, passes and is forwarded as null to
            // carregaFrota.
            if (codiEmprBase != null && !codiEmprBaseOK) {
                throw new Exception(getString(R.string.IP_DESACOPLA_FROTA_BASE_INFORMA_EMPR));
            }
        } else {
            if (codiEspeBaseOK || codiEmprBaseOK) {
                throw new Exception(getString(R.string.IP_DESACOPLA_FROTA_BASE_INCOMPLETA));
            }
        }
        if (numeEquiBaseOK) {
            // The typed codes must match an existing fleet record. A null result means no match
            // and becomes an error message.
            Frota frota = TabFrota.carregaFrota(codiEspeBase, codiEmprBase, numeEquiBase);
            if (frota == null) {
                throw new Exception(getString(R.string.IP_DESACOPLA_FROTA_BASE_INVALIDA));
            }
            retorno[0] = frota;
        }
        if (numeEquiVincOK) {
            if (!codiEspeVincOK) {
                throw new Exception(getString(R.string.IP_DESACOPLA_FROTA_VINC_INFORMA_ESPE));
            }
            if (codiEmprVinc != null && !codiEmprVincOK) {
                throw new Exception(getString(R.string.IP_DESACOPLA_FROTA_VINC_INFORMA_EMPR));
            }
        } else {
            if (codiEspeVincOK || codiEmprVincOK) {
                throw new Exception(getString(R.string.IP_DESACOPLA_FROTA_VINC_INCOMPLETA));
            }
        }
        if (numeEquiVincOK) {
            Frota frota = TabFrota.carregaFrota(codiEspeVinc, codiEmprVinc, numeEquiVinc);
            if (frota == null) {
                throw new Exception(getString(R.string.IP_DESACOPLA_FROTA_VINC_INVALIDA));
            }
            retorno[1] = frota;
        }
        return retorno;
    }

    /**
     * A validation error shows an alert and returns early, leaving the dialog open with the user's
     * input so it can be corrected.
     */
    private void executarPesquisa() {
        String codiEspeBase = getValorField(this.vh.fieldAuxEspeBase);
        String codiEmprBase = getValorField(this.vh.fieldAuxEmprBase);
        String numeEquiBase = getValorField(this.vh.fieldAuxEquiBase);
        String codiEspeVinc = getValorField(this.vh.fieldAuxEspeVinc);
        String codiEmprVinc = getValorField(this.vh.fieldAuxEmprVinc);
        String numeEquiVinc = getValorField(this.vh.fieldAuxEquiVinc);
        Frota[] frotas;
        try {
            frotas = validaFiltroPesquisa(
                    codiEspeBase,
                    codiEmprBase,
                    numeEquiBase,
                    codiEspeVinc,
                    codiEmprVinc,
                    numeEquiVinc);
        } catch (Exception e) {
            new DialogAlerta(getContext(), getString(R.string.G_A000), e.getMessage(), true);
            return;
        }
        Frota frotaBase = frotas[0];
        Frota frotaVinc = frotas[1];
        // A missing or empty id becomes null, which tells getListFrotaBaseOrAcoplada not to filter
        // on that side.
        String idEquiBase = (frotaBase != null && frotaBase.getIdEqui() != null && !frotaBase.getIdEqui().isEmpty()) ? String.valueOf(frotaBase.getIdEqui()) : null;
        String idEquiVinc = (frotaVinc != null && frotaVinc.getIdEqui() != null && !frotaVinc.getIdEqui().isEmpty()) ? String.valueOf(frotaVinc.getIdEqui()) : null;
        configuraListaForAdapter(idEquiBase, idEquiVinc);
        atualizaInfoFiltro(frotaBase, frotaVinc);
        atualizaLista();
        // The dialog closes only after the list and filter label are refreshed.
        dialogPesquisa.cancel();
    }

    /**
     * For each coupling, the base and coupled fleet records are loaded by id and appended at the
     * same index. A failed lookup adds null rather than skipping, which keeps the lists aligned.
     */
    private void configuraListaForAdapter(String idEquiBase, String idEquiVinc) {
        listaFrotaVinculo = new TabFrotaVinculo().getListFrotaBaseOrAcoplada(idEquiBase, idEquiVinc);
        listaFrotaBase = new ArrayList<>();
        listaFrotaVinc = new ArrayList<>();
        for (FrotaVinculo fv : listaFrotaVinculo) {
            Frota fb = TabFrota.carregaFrotaById(fv.getIdEquiBase());
            listaFrotaBase.add(fb);
            Frota fvi = TabFrota.carregaFrotaById(fv.getIdEquiVinc());
            listaFrotaVinc.add(fvi);
        }
    }

    /**
     * Adds one line per side that has a fleet id, formatted species-company-equipment. Example:
     * species 1, company 2, equipment 30 gives the base label followed by "1-2-30".
     */
    private void atualizaInfoFiltro(Frota frotaBase, Frota frotaVinc) {
        String txt = getString(R.string.IP_FILTRO_PESQUISA);
        String idEquiBase = (frotaBase != null && frotaBase.getIdEqui() != null && !frotaBase.getIdEqui().isEmpty()) ? String.valueOf(frotaBase.getIdEqui()) : null;
        String idEquiVinc = (frotaVinc != null && frotaVinc.getIdEqui() != null && !frotaVinc.getIdEqui().isEmpty()) ? String.valueOf(frotaVinc.getIdEqui()) : null;
        if (idEquiBase != null) {
            txt = txt + "\n " + getString(R.string.IP_FROTA_BASE_) + frotaBase.getCodiEspe() + "-" + frotaBase.getCodiEmpr() + "-" + frotaBase.getNumeEqui();
        }
        if (idEquiVinc != null) {
            txt = txt + "\n" + getString(R.string.IP_FROTA_ACOPLADA_) + frotaVinc.getCodiEspe() + "-" + frotaVinc.getCodiEmpr() + "-" + frotaVinc.getNumeEqui();
        }
        this.vh.tvFiltro.setText(txt);
    }

    /**
     * Throws when there is no searched list. Unticked rows are skipped. Ticked rows get both fleet
     * records reloaded by id and are grouped by base record. Example: ticked (A,B) and (A,C) yield
     * one entry for A holding B and C. Grouping relies on FrotaRemoverVinculo's equality through
     * contains and indexOf. If no row is ticked, the result is an empty list, not an exception.
     */
    private ArrayList<FrotaRemoverVinculo> getListaFrotaRemoverVinculo(List<FrotaVinculo> listaFrotaVinculo) throws Exception {
        if (listaFrotaVinculo == null || listaFrotaVinculo.isEmpty()) {
            throw new Exception(getString(R.string.IP_DESACOPLA_REGISTRO_NAO_SELECIONADO));
        }
        ArrayList<FrotaRemoverVinculo> listaRemoverVinculo = new ArrayList<>();
        for (FrotaVinculo fv : listaFrotaVinculo) {
            if (!fv.isDesacoplar()) {
                continue;
            }
            Frota fb = TabFrota.carregaFrotaById(fv.getIdEquiBase());
            if (fb == null) {
                throw new Exception(getString(R.string.IP_DESACOPLA_FROTA_BASE_INVALIDA));
            }
            Frota fvi = TabFrota.carregaFrotaById(fv.getIdEquiVinc());
            if (fvi == null) {
                throw new Exception(getString(R.string.IP_DESACOPLA_FROTA_VINC_INVALIDA));
            }
            FrotaRemoverVinculo frv = new FrotaRemoverVinculo(fb);
            // When an entry for this base record already exists, the coupled record is added to
            // that stored entry. The freshly built frv is dropped, so each base record appears
            // once.
            if (listaRemoverVinculo.contains(frv)) {
                int i = listaRemoverVinculo.indexOf(frv);
                frv = listaRemoverVinculo.get(i);
                frv.addFrotaAcoplada(fvi);
            } else {
                frv.addFrotaAcoplada(fvi);
                listaRemoverVinculo.add(frv);
            }
        }
        // Each group must end with a base record and at least one coupled record before it can be
        // saved.
        for (FrotaRemoverVinculo frv : listaRemoverVinculo) {
            if (frv.getFrotaBase() == null || frv.getListFrotaVinc() == null || frv.getListFrotaVinc().isEmpty()) {
                throw new Exception(getString(R.string.IP_DESACOPLA_ERRO_PREPARA_LISTA));
            }
        }
        return listaRemoverVinculo;
    }

    /**
     * The last known location, if any GPS helper exists, is saved with the uncoupling. Otherwise
     * null is passed. Validation errors, including "nothing ticked" from the empty-list check,
     * show IP_DESACOPLA_FALHA_VALIDACAO followed by the reason. Save errors show
     * IP_DESACOPLA_ERRO_GRAVACAO. Only success closes the screen.
     */
    private void executarGravacao() {
        Location loc = null;
        if (gps != null) {
            loc = gps.getLastLocation();
        }
        DialogWait dialogWait = new DialogWait(getContext(), R.string.IP_DESACOPLAMENTO, R.string.G_INFO_PROCESSANDO);
        boolean sucessoGravacao = false;
        try {
            dialogWait.show();
            ArrayList<FrotaRemoverVinculo> listaFrotaRemoverVinculo;
            try {
                listaFrotaRemoverVinculo = getListaFrotaRemoverVinculo(this.listaFrotaVinculo);
                // getListaFrotaRemoverVinculo returns an empty list when no row is ticked, so that
                // case is turned into an error here.
                if (listaFrotaRemoverVinculo.isEmpty()) {
                    throw new Exception(getString(R.string.IP_DESACOPLA_REGISTRO_NAO_SELECIONADO));
                }
            } catch (Exception e) {
                dialogWait.dismiss();
                new DialogAlerta(getContext(),
                        getString(R.string.G_E000),
                        getContext().getString(R.string.IP_DESACOPLA_FALHA_VALIDACAO) + e.getMessage(),
                        true);
                return;
            }
            try {
                new GravacaoAcoplamento(getContext()).gravarDadosForDesacoplamento(listaFrotaRemoverVinculo, loc);
                sucessoGravacao = true;
            } catch (Exception e) {
                dialogWait.dismiss();
                new DialogAlerta(getContext(),
                        getString(R.string.G_E000),
                        getContext().getString(R.string.IP_DESACOPLA_ERRO_GRAVACAO) + "\n" + e.getMessage(),
                        true);
            }
        } finally {
            // Runs on every path, including the early return. The error paths therefore dismiss
            // the wait dialog twice, once in their catch and once here.
            dialogWait.dismiss();
        }
        // The success alert appears only after the wait dialog is gone. Its button finishes the
        // activity, so the user leaves once the save is confirmed.
        if (sucessoGravacao) {
            new DialogAlerta(getContext(),
                    getString(R.string.G_A000),
                    getContext().getString(R.string.G_INFO_GRAVACAO_OK), v -> getActivity().finish());
        }
    }

    /**
     * Asks for confirmation before finishing. Declining leaves the screen and any ticked rows as
     * they are.
     */
    @Override
    public void eventoCancelar() {
        new DialogAlerta(this, getString(R.string.G_A000), getString(R.string.IP_SAIR_LISTA_DESACOPLAR), v -> finish(), null);
    }

    /**
     * This screen saves through its own Gravar button (onClickGravar), so the base class's save
     * hooks do nothing here.
     */
    @Override
    protected void tratamentoBtGravar() {
    }

    @Override
    protected void tratamentoBtGravarFicha() {
    }

    /**
     * Null-safe read: a field absent from the configuration yields null instead of throwing.
     */
    private String getValorField(FieldAux fieldAux) {
        if (fieldAux == null) {
            return null;
        }
        return fieldAux.getValorCampo();
    }

    /**
     * The equipment lookup on each side is narrowed by that same side's species and company.
     * AC_FROTA uses the base values and ACIT_FROTA the coupled values. Any other field gets no
     * parameters.
     */
    @Override
    public ParametrosPesquisa getParametrosPesquisaLinha(Field field) {
        if (field.getIdObjeto() == AC_FROTA) {
            ParametrosPesquisa par = new ParametrosPesquisa();
            par.addParametro(R.integer.ESPECIE, getValorField(vh.fieldAuxEspeBase));
            par.addParametro(R.integer.EMPRESA, getValorField(vh.fieldAuxEmprBase));
            return par;
        } else if (field.getIdObjeto() == ACIT_FROTA) {
            ParametrosPesquisa par = new ParametrosPesquisa();
            par.addParametro(R.integer.ESPECIE, getValorField(vh.fieldAuxEspeVinc));
            par.addParametro(R.integer.EMPRESA, getValorField(vh.fieldAuxEmprVinc));
            return par;
        } else {
            return null;
        }
    }

    /**
     * Reuses the lookup parameters for the two equipment fields and adds the field's current value
     * as the code to describe. Other fields return null.
     */
    @Override
    public ParametrosPesquisa getParametrosDescricaoLinha(Field field) {
        if (field.getIdObjeto() == AC_FROTA || field.getIdObjeto() == ACIT_FROTA) {
            ParametrosPesquisa parametrosPesquisa = getParametrosPesquisaLinha(field);
            parametrosPesquisa.addParametro(R.integer.CAMPO, field.getValorCampo());
            return parametrosPesquisa;
        }
        return null;
    }
}
