package br.com.selsaren.IP;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.gui.login.Login;

/**
 * Base of the app's tests. The app keeps one open database per process and caches the settings and
 * the login in statics; each Robolectric test has a data folder of its own, so each test starts with
 * the settings of its own (empty) database and no login, and the database is closed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

	@Before
	public void contextoDoApp() {
		SismaIP.contexto = RuntimeEnvironment.getApplication();
		ParametrosIP.getInstance().atualizaConfig();
		Login.LOGIN_USUARIO_CODI = Login.LOGIN_EMPRESA = Login.LOGIN_PONTO = Login.LOGIN_TURNO = null;
	}

	@After
	public void fecharBanco() {
		new DBSqlDDL_IP().getWritableDatabaseDefault().close();
	}
}
