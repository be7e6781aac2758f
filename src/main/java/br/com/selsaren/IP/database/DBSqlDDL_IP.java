/*
 * Configures the SISMA_IP database at schema version 25 on SismaIP.contexto, attaching the default
 * or the encrypted DDL helper according to DBConnection's database type.
 */
package br.com.selsaren.IP.database;

import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;

public class DBSqlDDL_IP extends DBSqlDDL {


	public DBSqlDDL_IP() {
		super(SismaIP.contexto, "SISMA_IP",getVersaoAtual());
		if(DBConnection.isDatabaseTypeDefault()) {
			setDBSqlDDLDefault(new DBSqlDDL_IP_Default());
		} else{
			setDBSqlDDLCrypto(new DBSqlDDL_IP_Crypto());
		}
	}

	public static int getVersaoAtual() {
		return 25;
	}
}
