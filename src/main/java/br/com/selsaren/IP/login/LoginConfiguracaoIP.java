/*
 * Supplies the login screen's configuration and checks for this app. Boolean flags read from the
 * ParametrosIP singleton decide which login fields are asked for, and each consiste method
 * validates one entered value, throwing an Exception with a localized message when it is blank or
 * rejected by its table class. consisteUsuario and consisteDadosLogin store the authenticated
 * user's code in an instance field that getUsuarioCodigo returns later. consisteDadosLogin
 * validates a whole DadosLogin without any views: it authenticates the user first, then runs the
 * empresa, ponto and turno checks that the configuration enables, and stops with false at the
 * first failure.
 */
package br.com.selsaren.IP.login;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.widget.EditText;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.cadastro.ConsistenciaIP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.IP.table.TabTurno;
import br.com.selsaren.IP.table.TabUsuario;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.login.LoginConfiguracao;
import br.com.selsaren.model.Credencial;
import br.com.selsaren.model.DadosLogin;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.util.CriptoDelphi;

import com.google.gson.Gson;

public class LoginConfiguracaoIP implements LoginConfiguracao{

    /**
     * Code of the user accepted by consisteUsuario or consisteDadosLogin. It starts empty, but
     * consisteDadosLogin sets it to null before checking, so it can be null after a failed check.
     */
    private String usuaCodi = "";
    /**
     * Set only by consisteUsuario; consisteDadosLogin leaves it unchanged.
     */
    private String usuaDesc = "";

    public LoginConfiguracaoIP(){

    }

    @Override
    public boolean informaLoginDeAcesso() {
        // Each flag method reads ParametrosIP on every call; nothing is cached in this class.
        boolean   retorno = ParametrosIP.getInstance().getBooleanConfig("HABILITA_LOGIN");

        return retorno;
    }

    @Override
    public boolean loginHabilitaPesquisaUsuario() {
        boolean   retorno = ParametrosIP.getInstance().getBooleanConfig("HABILITA_PESQUISA_LOGIN");

        return retorno;
    }

    @Override
    public boolean loginInformaEmpresa() {
        boolean   retorno = ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_INFORMA_EMPRESA);

        return retorno;
    }

    @Override
    public boolean loginInformaPonto() {
        boolean   retorno = ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_PONTO);

        return retorno;
    }

    @Override
    public boolean loginInformaTurno() {
        boolean   retorno = ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_TURNO);

        return retorno;
    }

    /**
     * Area, bomba and combustivel are fixed off here, so consisteDadosLogin never calls
     * consisteAreaAtuacao.
     */
    @Override
    public boolean loginInformaAreaAtuacao() {
        return false;
    }

    @Override
    public boolean loginInformaBomba() {
        return false;
    }

    @Override
    public boolean loginInformaCombustivel() {
        return false;
    }

    @Override
    public int loginEmpresaPadrao() {
        int   retorno = ParametrosIP.getInstance().getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);

        return retorno;
    }

    /**
     * Unlike the default empresa, which comes from configuration, the default ponto is fixed at 0.
     */
    @Override
    public int loginPontoPadrao() {
        return 0;
    }

    @Override
    public boolean habilitaSalvarDadosLogin() {
        boolean   retorno = ParametrosIP.getInstance().getBooleanConfig("SALVAR_DADOS_LOGIN");

        return retorno;
    }

    @Override
    public int getTipoTecladoLogin() {
        return InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    public int getTipoTecladoSenha() {
        // A setting of 1 selects a numeric password keyboard; every other value selects a text
        // password keyboard.
        int   tipoTeclado = ParametrosIP.getInstance().getIntegerConfig("TIPO_TECLADO_LOGIN_SENHA");

        if(tipoTeclado == 1)
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        else
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    @Override
    public void consisteUsuario(Context contexto, EditText editTextLoginUsuario, EditText editTextLoginSenha) throws Exception {
        TabUsuario tabUsuario;

        tabUsuario = new TabUsuario();

        try {
            // TabUsuario checks the login and password text together; the code and description are
            // stored only when no exception is thrown.
            tabUsuario.consistencia(contexto, editTextLoginUsuario.getText().toString(), editTextLoginSenha.getText().toString());

            usuaCodi = tabUsuario.getUsuarioCodigo();
            usuaDesc = tabUsuario.getUsuarioDescricao();
        }
        catch (Exception ex) {
            // The exception is rethrown as a plain Exception carrying only the original message.
            throw new Exception(ex.getMessage());
        }
    }

    @Override
    public void consisteEmpresa(Context contexto, EditText editTextLoginEmpresa) throws Exception {
        // The string overload never uses its user code argument, so passing null here has no
        // effect.
        consisteEmpresa(contexto, null, editTextLoginEmpresa.getText().toString());
    }

    @Override
    public void consisteEmpresa(Context contexto, String usuaCodi, String empresa) throws Exception {
        // Whitespace-only input counts as blank; the message joins the field label and the
        // required-field text with a space.
        if(empresa == null || empresa.trim().isEmpty())
            throw new Exception(contexto.getResources().getString(R.string.LOGIN_FLD_EMPRESA) + " " + contexto.getResources().getString(R.string.LOGIN_CONSISTE_OBRIGA));

        new TabEmpresa().consistencia(contexto, new String[]{ empresa });
    }

    /**
     * Empresa and ponto are not checked together, so any input passes.
     */
    @Override
    public void consisteEmpresaPonto(Context contexto, EditText editTextLoginEmpresa, EditText editTextLoginPonto) throws Exception {
    }

    @Override
    public void consistePonto(Context contexto, EditText editTextLoginPonto) throws Exception {
        consistePonto(contexto, null, editTextLoginPonto.getText().toString());
    }

    @Override
    public void consistePonto(Context contexto, String usuaCodi, String ponto) throws Exception {
        if(ponto == null || ponto.trim().isEmpty())
            throw new Exception(contexto.getResources().getString(R.string.LOGIN_FLD_PONTO) + " " + contexto.getResources().getString(R.string.LOGIN_CONSISTE_OBRIGA));

        // A non-null code is written to the static Login.LOGIN_USUARIO_CODI before the checks
        // below run; the view overload passes null and keeps whatever value is already there.
        if(usuaCodi != null)
            Login.LOGIN_USUARIO_CODI = usuaCodi;

        new TabPonto().consistencia(contexto, new String[]{ponto});

        // After the ponto passes, ConsistenciaIP also checks it against the user's setor.
        new ConsistenciaIP(contexto).consisteSetorUsuarioXPonto(null, new String[]{ponto});
    }

    @Override
    public void consisteTurno(Context contexto, EditText editTextLoginTurno) throws Exception {
        consisteTurno(contexto, editTextLoginTurno.getText().toString());
    }

    @Override
    public void consisteTurno(Context contexto, String turno) throws Exception {
        if(turno == null || turno.trim().isEmpty())
            throw new Exception(contexto.getResources().getString(R.string.LOGIN_FLD_TURNO) + " " + contexto.getResources().getString(R.string.LOGIN_CONSISTE_OBRIGA));

        new TabTurno().consistencia(contexto, new String[]{ turno });
    }

    @Override
    public void consisteAreaAtuacao(Context contexto, EditText editTextLoginAreaAtuacao) throws Exception {
        consisteAreaAtuacao(contexto, editTextLoginAreaAtuacao.getText().toString());
    }

    /**
     * Area, bomba and combustivel checks are empty, so every value is accepted.
     */
    @Override
    public void consisteAreaAtuacao(Context contexto, String areaAtuacao) throws Exception {
    }

    @Override
    public void consisteBomba(Context contexto, EditText editTextLoginBomba, EditText editTextLoginCombustivel, EditText editTextLoginPonto) throws Exception {
    }

    @Override
    public void consisteBomba(Context contexto, String bomba, String combustivel, String ponto) throws Exception {
    }

    @Override
    public void consisteCombustivel(Context contexto, EditText editTextLoginCombustivel, EditText editTextLoginBomba) throws Exception {
    }

    @Override
    public void consisteCombustivel(Context contexto, String combustivel, String bomba) throws Exception {
    }

    /**
     * Returns true only when the user is authenticated and every enabled field check passes, with
     * no exception ever reaching the caller.
     */
    @Override
    public boolean consisteDadosLogin(Context contexto, DadosLogin dadosLogin) {
        boolean usuarioAutenticado = false;
        // Cleared so that a code from an earlier check cannot make this one succeed.
        usuaCodi = null;
        String assUser = null;

        // A missing object, or a blank usuario or codigo, fails at once.
        if(dadosLogin == null)
            return false;

        if(dadosLogin.getUsuario() == null || dadosLogin.getUsuario().trim().isEmpty())
            return false;

        if(dadosLogin.getCodigo() == null || dadosLogin.getCodigo().trim().isEmpty())
            return false;

        // Usuário interno definido na credencial criptografada
        if(!usuarioAutenticado) {
            try {
                // The fixed text is decrypted with CriptoDelphi and parsed by Gson into a
                // Credencial. If either step fails, the exception is swallowed and assUser stays
                // null, and equalsIgnoreCase(null) is false, so this path is skipped.
                String usuario = CriptoDelphi.descriptografar("6284F102399EC07FA82950341D6F9886F6057B85F46FFB1775A24AF0272FFE2F56DABBAD9F8D979D9989F0170975D1B0E4085993B9689BF57BD3B047235FA2E71FC6669A8BFC59FB528AE854EB55C3C3A130D276A3578ABDB12FC667C7B89258EB1E3F80D60270A2FA183A9E38F156F11DB192FF73D50A5AE411363F210D0229D674A742FC363BEA1DB0968DE0025CFE7BA453DC4059CB6599A852F36EE6100772EA68C4B492C010B133F510CE29021A37DA0328DC15C40020D573A95624057499CE718A4E8082F85FBF1128C50D3993BDBCBDDA345739D778B35C9F322E29066C9850E31BC97FD355F913CDC0ADF90B2BCB76D07DA7AB9E8CDD7ED80834D1B096FD25CD0662EB64C64A266D85C0699A41EE190A7795979C8AFD54EE0036CA70E751C7D5CF75A5339552F262E77AAA53297DCC");
                assUser = new Gson().fromJson(usuario, Credencial.class).getAssUser();
            } catch (Exception e) {

            }

            if (dadosLogin.getUsuario().equalsIgnoreCase(assUser)) {
                // On this path the code comes from a string resource, and dadosLogin's codigo is
                // not compared.
                usuaCodi = contexto.getString(R.string.LOGIN_SELSAREN_USER_CODI);
                usuarioAutenticado = true;
            }
        }

        if(!usuarioAutenticado) {
            try {
                // The second path looks up the code for the login name; a failing lookup leaves
                // usuaCodi null.
                usuaCodi = new TabUsuario().getCodigoUsuario(dadosLogin.getUsuario());
            } catch (Exception ex) { }

            if(usuaCodi != null && !usuaCodi.trim().isEmpty())
                if(dadosLogin.getCodigo().equalsIgnoreCase(usuaCodi)) {
                    usuarioAutenticado = true;
                }
        }

        if(!usuarioAutenticado)
            return false;

        // The checks run in the order empresa, ponto, turno, area, each only when its flag is on.
        // Passing usuaCodi to consistePonto also stores it in Login.LOGIN_USUARIO_CODI.
        if(loginInformaEmpresa()) {
            try {
                consisteEmpresa(contexto, usuaCodi, dadosLogin.getEmpresa());
            } catch (Exception ex) {
                return false;
            }
        }

        if(loginInformaPonto()) {
            try {
                consistePonto(contexto, usuaCodi, dadosLogin.getPonto());
            } catch (Exception ex) {
                return false;
            }
        }

        if(loginInformaTurno()) {
            try {
                consisteTurno(contexto, dadosLogin.getTurno());
            } catch (Exception ex) {
                return false;
            }
        }

        if(loginInformaAreaAtuacao()) {
            try {
                consisteAreaAtuacao(contexto, dadosLogin.getAreaAtuacao());
            } catch (Exception ex) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null instead of throwing when the lookup fails; the local variable hides the field,
     * which stays unchanged.
     */
    @Override
    public String getUsuarioCodigo(String login) {
        String usuaCodi;

        try {
            usuaCodi = new TabUsuario().getCodigoUsuario(login);
        } catch (Exception ex) {
            usuaCodi = null;
        }

        return usuaCodi;
    }

    @Override
    public String getUsuarioCodigo() {
        return this.usuaCodi;
    }

    @Override
    public String getUsuarioDescricao() {
        return this.usuaDesc;
    }

    /**
     * Loading the empresa from the user is off, so the getter returns an empty string.
     */
    @Override
    public boolean carregaEmpresaFromUsuario() {
        return false;
    }

    @Override
    public String getEmpresaFromUsuario(String usua_codi) {
        return "";
    }

    /**
     * No linha searches exist for ponto, combustivel or bomba in this app; each of these methods
     * returns null.
     */
    @Override
    public ParametrosPesquisa getParametrosPesquisaLinhaForPonto(String pesquisa) {
        return null;
    }

    @Override
    public ParametrosPesquisa getParametrosDescricaoLinhaForPonto(String codigoLinha, String codigoEmpresa) {
        return null;
    }

    @Override
    public ParametrosPesquisa getParametrosPesquisaLinhaForCombustivel(String pesquisa) {
        return null;
    }

    @Override
    public ParametrosPesquisa getParametrosDescricaoLinhaForCombustivel(String codigoLinha, String codigoEmpresa) {
        return null;
    }

    @Override
    public ParametrosPesquisa getParametrosPesquisaLinhaForBomba(String pesquisa, String codigoCombustivel) {
        return null;
    }

    @Override
    public ParametrosPesquisa getParametrosDescricaoLinhaForBomba(String codigoLinha, String codigoEmpresa, String codigoCombustivel) {
        return null;
    }

    /**
     * Nothing is written to the Parcel, so an instance built by CREATOR gets fresh fields with
     * both strings empty.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    private LoginConfiguracaoIP(Parcel in) {
        readFromParcel(in);
    }

    /**
     * CREATOR builds instances through the private Parcel constructor, whose read step is empty.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public LoginConfiguracaoIP createFromParcel(Parcel in) {
            return new LoginConfiguracaoIP(in);
        }
        public LoginConfiguracaoIP[] newArray(int size) {
            return new LoginConfiguracaoIP[size];
        }
    };

    private void readFromParcel(Parcel in) {

    }
}
