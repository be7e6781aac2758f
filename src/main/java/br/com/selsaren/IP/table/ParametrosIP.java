/*
 * Gives this module its own parameter access on top of Parametros, through one shared instance
 * created when the class loads, which sets the context, a connection built with this module's DDL
 * and a DML helper on it. The two coupling checks read the same coupling-type parameter and map
 * its code to true or false; the other methods pass on integer parameters and settings.
 */
package br.com.selsaren.IP.table;

import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.table.Parametros;

import java.io.IOException;

public class ParametrosIP extends Parametros {
    /**
     * Created eagerly, so SismaIP.contexto is read once, at class load; a null there stays null
     * here.
     */
    private static ParametrosIP instance = new ParametrosIP();

    public ParametrosIP() {
        this.contexto = SismaIP.contexto;
        this.conexao = DBConnection.getInstance(new DBSqlDDL_IP());
        this.sql = new DBSqlDML(conexao);
    }

    public static ParametrosIP getInstance() {
        return instance;
    }

    /**
     * Reads through the shared instance whatever the receiver is; "0" or "2" gives true, "1" or
     * any other code gives false, and an IOException keeps the default true.
     */
    public boolean isAcoplamentoTravaForEspecieEqui() {
        boolean r;
        r = true;

        try {
            if (getInstance().getParam(TabParametro.FLD_TIPO_ACOPLAMENTO).equals("0"))
                r = true;
            else if (getInstance().getParam(TabParametro.FLD_TIPO_ACOPLAMENTO).equals("2"))
                r = true;
            else
                r = false;
        } catch (IOException ignored) {
        }

        return r;
    }

    /**
     * Mirror of the check above: "0" or "1" gives true, "2" gives false, so "0" enables both
     * checks and "1" and "2" enable one each.
     */
    public boolean isAcoplamentoTravaForEspecieImpl() {
        boolean r;
        r = true;

        try {
            if (getInstance().getParam(TabParametro.FLD_TIPO_ACOPLAMENTO).equals("0"))
                r = true;
            else if (getInstance().getParam(TabParametro.FLD_TIPO_ACOPLAMENTO).equals("1"))
                r = true;
            else
                r = false;
        } catch (IOException ignored) {
        }

        return r;
    }

    public Integer informaNFFichaMB() {
        // Returns the Integer from the shared instance as is, with no default applied here.
        return getInstance().getIntegerParam(TabParametro.FLD_INFORMA_NF_FICHA_MB);
    }

    public boolean getUtilizaLogoutInatividade() {
        // True only when the setting equals exactly 1; 0 or any other number gives false.
        return getIntegerConfig("UTILIZA_LOGOUT_INATIVIDADE") == 1;
    }

    public int getTempoInatividade() {
        // Returned without conversion; its unit is whatever the stored setting holds.
        return getIntegerConfig("PAD_TEMPO_LOGOUT_INATIVIDADE");
    }

}
