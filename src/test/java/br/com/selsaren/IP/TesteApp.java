package br.com.selsaren.IP;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.selsaren.IP.database.DBSqlDDL_IP;

/**
 * Base of the app's tests. The app keeps one open database per process; each Robolectric test has
 * a data folder of its own, so the database is closed after each test and reopened in the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

	@Before
	public void contextoDoApp() {
		SismaIP.contexto = RuntimeEnvironment.getApplication();
	}

	@After
	public void fecharBanco() {
		new DBSqlDDL_IP().getWritableDatabaseDefault().close();
	}
}
