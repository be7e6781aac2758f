/*
 * Dialog that lets the user pick which kind of record to query and, when Bluetooth sync is on,
 * whether to read the local base or the Bluetooth data. The constructor shows or hides each button
 * according to ParametrosIP flags. It wires each button to consulta with an id from 1 to 5, then
 * shows the dialog itself. The spinner choice is kept in baseSelecionada and read when a button is
 * pressed. A choice of 0 opens FiltroConsulta with the matching local table, and any other choice
 * opens ListaConsultaBT with a ConsultaBluetooth. Each action dismisses the dialog after starting
 * the activity.
 */
package br.com.selsaren.IP.gui.menus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.cadastro.PersonalizacaoTelaCamposIP;
import br.com.selsaren.IP.database.DBAcoplamento;
import br.com.selsaren.IP.database.DBEngraxamento;
import br.com.selsaren.IP.database.DBHubodometro;
import br.com.selsaren.IP.database.DBLavagem;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.gui.ListaConsumoMaterial;
import br.com.selsaren.IP.gui.consulta.ConsultaBluetooth;
import br.com.selsaren.IP.online.ConfiguracaoMenuSincronismoIP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.consulta.FiltroConsulta;
import br.com.selsaren.gui.consulta.ListaConsultaBT;

public class MenuConsulta extends Dialog {

    private Activity activity;
    /**
     * Set only by the spinner listener. It starts at 0 (LOCAL), so when the spinner is hidden and
     * has no adapter, every query goes to the local base.
     */
    private int baseSelecionada;
    /**
     * Spinner item id 0, the first entry of id_base_consulta, means the local database.
     */
    private static final int LOCAL = 0;

    public MenuConsulta(Activity activity) {
        super(activity, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_menu_consulta);
        setCanceledOnTouchOutside(false);
        this.activity = activity;

        final Spinner spinnerSel = findViewById(R.id.dialog_consulta_selecao);
        ArrayAdapter<String> adapter = null;

        // The spinner gets entries only when Bluetooth sync is in use. Otherwise it is hidden and
        // given a null adapter.
        if (new ConfiguracaoMenuSincronismoIP().utilizaBlueTooth()) {
            String vetSelecao[] = activity.getResources().getStringArray(R.array.id_base_consulta);

            adapter = new ArrayAdapter<>(activity, R.layout.spinner_item, vetSelecao);
        } else {
            spinnerSel.setVisibility(View.GONE);
        }
        spinnerSel.setAdapter(adapter);
        spinnerSel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter reports each item's position as its id, so this is the 0-based
                // index of the chosen entry.
                baseSelecionada = (int) id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // With maintenance sheets enabled, FLD_INFORMA_COMP decides which of the two buttons
        // shows. Any value other than "0" shows manutencao (id 5). A value of "0", or a failed
        // read caught below, shows engraxamento (id 2).
        if (ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_MANUTENCAO)) {
            boolean informaComposicao = false;

            try {
                informaComposicao = !ParametrosIP.getInstance().getParam(TabParametro.FLD_INFORMA_COMP).equals("0");
            } catch (Exception e) {
            }
            if (informaComposicao) {
                findViewById(R.id.dialog_consulta_manutencao).setVisibility(View.VISIBLE);
                findViewById(R.id.dialog_consulta_engraxamento).setVisibility(View.GONE);
            } else {
                findViewById(R.id.dialog_consulta_manutencao).setVisibility(View.GONE);
                findViewById(R.id.dialog_consulta_engraxamento).setVisibility(View.VISIBLE);
            }
            // The material-consumption button gets its listener only in this branch.
            findViewById(R.id.dialog_consulta_consumo_material).setOnClickListener(view -> consultaConsumoMaterial());
            findViewById(R.id.dialog_consulta_manutencao).setOnClickListener(view -> consulta(5));
            findViewById(R.id.dialog_consulta_engraxamento).setOnClickListener(view -> consulta(2));
        } else {
            findViewById(R.id.dialog_consulta_manutencao).setVisibility(View.GONE);
            findViewById(R.id.dialog_consulta_engraxamento).setVisibility(View.GONE);
        }
        // Visibility follows the lavagem flag, but the click listener is attached either way.
        findViewById(R.id.dialog_consulta_lavagem).setVisibility(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_LAVAGEM) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_lavagem).setOnClickListener(view -> consulta(1));

        findViewById(R.id.dialog_consulta_hubodometro).setVisibility(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_HUBODOMETRO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_hubodometro).setOnClickListener(view -> consulta(3));
        findViewById(R.id.dialog_consulta_acoplamento).setVisibility(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_ACOPLAMENTO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_acoplamento).setOnClickListener(view -> consulta(4));

        show();
    }

    private void consultaConsumoMaterial() {
        activity.startActivity(new Intent(getContext(), ListaConsumoMaterial.class));
        dismiss();
    }

    /**
     * Uses the same id-to-table numbering as ConsultaBluetooth.configuraDBConsulta. An unknown id
     * puts a null table into the local-query Intent.
     */
    private void consulta(int idConsulta) {
        DBTab modeloConsulta;

        switch (idConsulta) {
            case 5:
                modeloConsulta = new DBManutencao();
                break;

            case 4:
                modeloConsulta = new DBAcoplamento();
                break;

            case 3:
                modeloConsulta = new DBHubodometro();
                break;

            case 2:
                modeloConsulta = new DBEngraxamento();
                break;

            case 1:
                modeloConsulta = new DBLavagem();
                break;

            default:
                modeloConsulta = null;
                break;
        }

        // Request codes 900 and 910 let the calling activity tell a local result from a Bluetooth
        // result.
        if (baseSelecionada == LOCAL) {
            Intent intent = new Intent(getContext(), FiltroConsulta.class)
                    .putExtra("CONSULTA_DB", modeloConsulta)
                    .putExtra("PERSONALIZACAO", new PersonalizacaoTelaCamposIP());

            activity.startActivityForResult(intent, 900);
        } else {
            // ListaConsultaBT gets the Parcelable ConsultaBluetooth and also the raw id. The id is
            // what that class's query methods receive as their idConsulta argument.
            Intent intent = new Intent(getContext(), ListaConsultaBT.class)
                    .putExtra("CONSULTA", new ConsultaBluetooth(idConsulta))
                    .putExtra("ID_CONSULTA", idConsulta);
            activity.startActivityForResult(intent, 910);
        }
        // Dismissed only after the activity starts, so the dialog does not stay open behind it.
        dismiss();
    }
}
