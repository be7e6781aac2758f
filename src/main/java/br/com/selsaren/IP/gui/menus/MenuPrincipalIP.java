/*
 * Main menu activity for this module. onCreate fills the base-class fields (system and module
 * numbers, DDL, parameters, online settings, personalizations, login settings) before
 * super.onCreate runs. It then builds seven ItemMenu entries, and each entry's listener checks for
 * an active session, logs a Firebase event and opens a sheet, a dialog or the map. The same
 * listeners go onto fixed layout views. carregaListaItemMenu decides from configuration flags
 * which entries belong in the menu list, and configuraListaMenu turns that membership into view
 * visibility. novaFicha validates the screen configuration and the date/time control, resets the
 * chosen sheet's state through its table class, and opens TelaCadastro with the screen ids for
 * that sheet.
 */
package br.com.selsaren.IP.gui.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.cadastro.ConfiguracaoTelaCadastroIP;
import br.com.selsaren.IP.cadastro.PersonalizacaoTelaCamposIP;
import br.com.selsaren.IP.configuracao.ConfPersonalizadaIP;
import br.com.selsaren.IP.database.DBAcoplamento;
import br.com.selsaren.IP.database.DBEngraxamento;
import br.com.selsaren.IP.database.DBHubodometro;
import br.com.selsaren.IP.database.DBLavagem;
import br.com.selsaren.IP.database.DBLubrificacao;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.gui.ListaDesacoplamento;
import br.com.selsaren.IP.login.LoginConfiguracaoIP;
import br.com.selsaren.IP.mapa.PersonalizacaoMapaIP;
import br.com.selsaren.IP.online.ConfiguracaoOnlineIP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.dialogs.DialogReset;
import br.com.selsaren.gui.mapa.TelaMapa;
import br.com.selsaren.gui.menus.MenuPrincipal;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.util.Global;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import static br.com.selsaren.IP.Global.ID_TELA_ACOPLAMENTO;
import static br.com.selsaren.IP.Global.ID_TELA_ACOPLAMENTO_ITEM;
import static br.com.selsaren.IP.Global.ID_TELA_ENGRAXAMENTO;
import static br.com.selsaren.IP.Global.ID_TELA_LAVAGEM;
import static br.com.selsaren.IP.Global.ID_TELA_LEIT_HUBODOMETRO;
import static br.com.selsaren.IP.Global.ID_TELA_MB;
import static br.com.selsaren.IP.Global.ID_TELA_MB_FILT;
import static br.com.selsaren.IP.Global.ID_TELA_MB_LUBR;

public class MenuPrincipalIP extends MenuPrincipal {

    protected FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Menu entry ids with values 0 to 6. Each is used both to build its ItemMenu and to look the
     * entry up in the menu list, so they must stay unique.
     */
    private final int C_MENU_LUBRIFICACAO = 0;
    private final int C_MENU_ENGRAXAMENTO = 1;
    private final int C_MENU_LAVAGEM = 2;
    private final int C_MENU_HUBODOMETRO = 3;
    private final int C_MENU_ACOPLAMENTO = 4;
    private final int C_MENU_CONSULTA = 5;
    private final int C_MENU_MAPA = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set here and again in onResume so that SismaIP.contexto points at the instance currently
        // in front.
        SismaIP.contexto = this;
        sistema = 1;
        modulo = 3;
        dbSqlDDL = new DBSqlDDL_IP();
        parametros = ParametrosIP.getInstance();
        configuraOnline = new ConfiguracaoOnlineIP();
        personalizacaoTelaCampos = new PersonalizacaoTelaCamposIP();
        personalizacaoMapa = new PersonalizacaoMapaIP();
        configPersonalizada = new ConfPersonalizadaIP();
        loginConfiguracao = new LoginConfiguracaoIP();
        // Every assignment above comes before super.onCreate. Moving them after it would change
        // what the base class holds while its onCreate runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_principal);
        setGridAndScroll(R.id.gv, R.id.scroll);
        setToolBar(R.id.menu_principal_toolbar, R.string.app_titulo, R.id.drawer_layout, R.id.nav_view);

        verificaAtualizacao();

        View.OnClickListener onLubrificacao = view -> {
            if (!verificarSessaoAtiva()) {
                return;
            }

            fireBaseButtonEvent("BT_LUBRIFICACAO");
            // ID_TELA_MB is the maintenance sheet. In novaFicha it opens three screens: main,
            // lubrication and filter.
            novaFicha(ID_TELA_MB);
        };

        View.OnClickListener onEngraxamento = view -> {
            if (!verificarSessaoAtiva()) {
                return;
            }

            fireBaseButtonEvent("BT_ENGRAXAMENTO");
            novaFicha(ID_TELA_ENGRAXAMENTO);
        };

        View.OnClickListener onLavagem = v -> {
            if (!verificarSessaoAtiva()) {
                return;
            }

            fireBaseButtonEvent("BT_LAVAGEM");
            novaFicha(ID_TELA_LAVAGEM);
        };

        View.OnClickListener onHubodometro = v -> {
            if (!verificarSessaoAtiva()) {
                return;
            }

            fireBaseButtonEvent("BT_LEITURA_HUBODOMETRO");
            novaFicha(ID_TELA_LEIT_HUBODOMETRO);
        };

        View.OnClickListener onAcoplamento = v -> {
            if (!verificarSessaoAtiva()) {
                return;
            }

            // Item index 0 is couple and index 1 is uncouple, which matches the which check below.
            String opcoes[] = {getString(R.string.IP_OP_ACOPLAR), getString(R.string.IP_OP_DESACOPLAR)};

            new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                    .setIcon(R.drawable.info_ficha_apontar)
                    .setTitle(getString(R.string.G_OPCOES))
                    .setItems(opcoes, (dialog, which) -> {
                        dialog.dismiss();
                        if (which == 0) {
                            fireBaseButtonEvent("BT_ACOPLAMENTO");
                            novaFicha(ID_TELA_ACOPLAMENTO);
                        } else {
                            fireBaseButtonEvent("BT_ACOPLAMENTO");
                            // Uncoupling logs the same event name as coupling. It resets the
                            // coupling sheet and opens the uncoupling list directly, without the
                            // screen-configuration and date/time checks that novaFicha runs.
                            DBAcoplamento.novaFicha();
                            startActivity(new Intent(this, ListaDesacoplamento.class));
                        }
                    }).show();
        };

        View.OnClickListener onConsulta = v -> {
            if (!verificarSessaoAtiva()) {
                return;
            }

            // MenuConsulta calls show() in its own constructor, so no reference needs to be kept.
            new MenuConsulta(this);
        };

        View.OnClickListener onMapa = v -> {
            if (!verificarSessaoAtiva()) {
                return;
            }

            Intent intent = new Intent(this, TelaMapa.class);
            intent.putExtra("PERSONALIZACAO_MAPA", personalizacaoMapa);
            startActivity(intent);
        };

        // Sheet entries use the plain grid layout, while query and map use the light-blue layout.
        // Each entry's listener is fetched again below by its id.
        ItemMenu vetItemMenu[] = {
                new ItemMenu(C_MENU_LUBRIFICACAO, getString(R.string.MOV_DIARIO), R.drawable.atalho_ficha, R.layout.adpter_gridview, onLubrificacao),
                new ItemMenu(C_MENU_ENGRAXAMENTO, getString(R.string.ENGRAXAMENTO), R.drawable.atalho_ficha, R.layout.adpter_gridview, onEngraxamento),
                new ItemMenu(C_MENU_LAVAGEM, getString(R.string.LAVAGEM), R.drawable.atalho_ficha, R.layout.adpter_gridview, onLavagem),
                new ItemMenu(C_MENU_HUBODOMETRO, getString(R.string.LEITURA_HUBODOMETRO), R.drawable.atalho_ficha, R.layout.adpter_gridview, onHubodometro),
                new ItemMenu(C_MENU_ACOPLAMENTO, getString(R.string.ACOPLAMENTO), R.drawable.atalho_ficha, R.layout.adpter_gridview, onAcoplamento),
                new ItemMenu(C_MENU_CONSULTA, getString(R.string.G_CON001), R.drawable.atalho_consulta, R.layout.adpter_gridview_light_blue, onConsulta),
                new ItemMenu(C_MENU_MAPA, getString(R.string.G_GPS_APONTAMENTOS), R.drawable.atalho_mapa, R.layout.adpter_gridview_light_blue, onMapa)
        };
        setItensMenu(vetItemMenu);

        configuraInfoModulo();
        configuraBotoesMenuFooter();

        // The fixed views reuse the grid entries' listeners, looked up by id, so both paths run
        // the same session check and action.
        findViewById(R.id.item_lubrificacao).setOnClickListener(getItemMenu(C_MENU_LUBRIFICACAO).getOnClickListener());
        findViewById(R.id.item_engraxamento).setOnClickListener(getItemMenu(C_MENU_ENGRAXAMENTO).getOnClickListener());
        findViewById(R.id.item_lavagem).setOnClickListener(getItemMenu(C_MENU_LAVAGEM).getOnClickListener());
        findViewById(R.id.item_hubodometro).setOnClickListener(getItemMenu(C_MENU_HUBODOMETRO).getOnClickListener());
        findViewById(R.id.item_acoplamento).setOnClickListener(getItemMenu(C_MENU_ACOPLAMENTO).getOnClickListener());
        findViewById(R.id.item_consulta).setOnClickListener(getItemMenu(C_MENU_CONSULTA).getOnClickListener());
        findViewById(R.id.item_mapa).setOnClickListener(getItemMenu(C_MENU_MAPA).getOnClickListener());

        // Assigned at the end of onCreate. fireBaseButtonEvent is called only from click
        // listeners, which run after this point.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        // coletor comes from the base class and is logged as text.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(coletor));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ParametrosIP.getInstance().getNomeEmpresaForFirebase());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
    }

    @Override
    protected void onResume() {
        SismaIP.contexto = this;
        super.onResume();
    }

    /**
     * Logs a SELECT_CONTENT event with the button name as its category, plus the device (coletor)
     * and company name.
     */
    private void fireBaseButtonEvent(String nomeBotao) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(coletor));
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, nomeBotao);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ParametrosIP.getInstance().getNomeEmpresaForFirebase());

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    protected void acaoExclusao() {
        // Passes all six record tables of this module to DialogReset, along with a null argument
        // and the single string "bt".
        ArrayList<DBTab> tabelasExcluir = new ArrayList<>();

        tabelasExcluir.add(new DBLubrificacao());
        tabelasExcluir.add(new DBEngraxamento());
        tabelasExcluir.add(new DBHubodometro());
        tabelasExcluir.add(new DBLavagem());
        tabelasExcluir.add(new DBAcoplamento());
        tabelasExcluir.add(new DBManutencao());

        new DialogReset(this, tabelasExcluir, null, new String[]{"bt"});
    }

    private void novaFicha(int idFicha) {
        // Stays null only for an id outside the five cases. Every caller here passes one of those
        // five ids.
        int idsTelaCadastro[] = null;

        TabConfigTela tabConfigTela = new TabConfigTela(dbSqlDDL);

        // A sheet without a valid screen configuration shows a toast and opens nothing.
        if (!tabConfigTela.validaConfiguracaoFicha(idFicha)) {
            Global.exibeMensagemToast(this, getString(R.string.FICHA_INVALIDA));
            return;
        }

        // When the date/time check fails, no sheet is reset and no screen opens.
        if (validarControleDataHoraGravacao()) {
            switch (idFicha) {
                case ID_TELA_MB:
                    // The lubrication entry saves into DBManutencao, the same table behind query
                    // id 5.
                    idsTelaCadastro = new int[]{ID_TELA_MB, ID_TELA_MB_LUBR, ID_TELA_MB_FILT};
                    DBManutencao.novaFicha();
                    break;

                case ID_TELA_LAVAGEM:
                    idsTelaCadastro = new int[]{ID_TELA_LAVAGEM};
                    DBLavagem.novaFicha();
                    break;

                case ID_TELA_ENGRAXAMENTO:
                    idsTelaCadastro = new int[]{ID_TELA_ENGRAXAMENTO};
                    DBEngraxamento.novaFicha();
                    break;

                case ID_TELA_LEIT_HUBODOMETRO:
                    idsTelaCadastro = new int[]{ID_TELA_LEIT_HUBODOMETRO};
                    DBHubodometro.novaFicha();
                    break;

                case ID_TELA_ACOPLAMENTO:
                    idsTelaCadastro = new int[]{ID_TELA_ACOPLAMENTO, ID_TELA_ACOPLAMENTO_ITEM};
                    DBAcoplamento.novaFicha();
                    break;
            }

            // TelaCadastro receives the ordered screen-id array, the IP registration configuration
            // and the shared personalization object.
            startActivity(new Intent(this, TelaCadastro.class)
                    .putExtra("id_tela", idsTelaCadastro)
                    .putExtra("configuracao", new ConfiguracaoTelaCadastroIP())
                    .putExtra("personalizacao", personalizacaoTelaCampos));
        }
    }

    @Override
    protected void carregaListaItemMenu() {
        // Composition counts as on here only when FLD_INFORMA_COMP is exactly "1", while
        // MenuConsulta treats anything other than "0" as on. For example, "2" adds engraxamento
        // here but shows the manutencao query button there.
        if (ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_MANUTENCAO)) {
            boolean informaComposicao = false;

            try {
                informaComposicao = parametros.getParam(TabParametro.FLD_INFORMA_COMP).equals("1");
            } catch (Exception e) {
            }

            if (informaComposicao) {
                addItemMenuLista(C_MENU_LUBRIFICACAO);
            } else {
                addItemMenuLista(C_MENU_ENGRAXAMENTO);
            }
        }
        if (ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_LAVAGEM)) {
            addItemMenuLista(C_MENU_LAVAGEM);
        }
        if (ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_HUBODOMETRO)) {
            addItemMenuLista(C_MENU_HUBODOMETRO);
        }
        if (ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_ACOPLAMENTO)) {
            addItemMenuLista(C_MENU_ACOPLAMENTO);
        }

        // The query entry is always added, whatever the flags.
        addItemMenuLista(C_MENU_CONSULTA);

        // The map flag is read by its literal key, not by a TabConfiguracao constant.
        if (ParametrosIP.getInstance().getBooleanConfig("EXIBIR_BT_MAPA")) {
            addItemMenuLista(C_MENU_MAPA);
        }
    }

    @Override
    protected void configuraListaMenu() {
        // item_consulta is not toggled here, so it keeps its layout visibility.
        findViewById(R.id.item_lubrificacao).setVisibility(containsItemMenuLista(C_MENU_LUBRIFICACAO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_engraxamento).setVisibility(containsItemMenuLista(C_MENU_ENGRAXAMENTO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_lavagem).setVisibility(containsItemMenuLista(C_MENU_LAVAGEM) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_hubodometro).setVisibility(containsItemMenuLista(C_MENU_HUBODOMETRO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_acoplamento).setVisibility(containsItemMenuLista(C_MENU_ACOPLAMENTO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_mapa).setVisibility(containsItemMenuLista(C_MENU_MAPA) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean getUtilizaLogoutInatividade() {
        // Both inactivity settings come straight from ParametrosIP, so the base class's logout
        // timing follows the stored configuration.
        return ParametrosIP.getInstance().getUtilizaLogoutInatividade();
    }

    @Override
    protected int getTempoInatividade() {
        return ParametrosIP.getInstance().getTempoInatividade();
    }
}
