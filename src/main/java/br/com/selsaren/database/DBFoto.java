package br.com.selsaren.database;

import android.content.ContentValues;

import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Fotos tiradas nas fichas (tabela FOTO): o caminho do arquivo e o documento a que pertencem.
 * A gravacao usa a conexao recebida, entao entra na transacao aberta por quem grava a ficha.
 */
public class DBFoto {

	public static final String TBL_FOTO = "FOTO";
	public static final String FLD_COLETOR = "COLETOR";
	public static final String FLD_FICHA = "FICHA";
	public static final String FLD_DOCUMENTO = "DOCUMENTO";
	public static final String FLD_ITEM = "ITEM";
	public static final String FLD_ARQUIVO = "ARQUIVO";

	private static final String SCRIPT_FOTO =
			"CREATE TABLE IF NOT EXISTS " + TBL_FOTO + " ( " +
					FLD_COLETOR + " INTEGER(5), " +
					FLD_FICHA + " INTEGER(5), " +
					FLD_DOCUMENTO + " INTEGER(10), " +
					FLD_ITEM + " INTEGER(5), " +
					FLD_ARQUIVO + " VARCHAR2(255), " +
					DBTab.FLD_ENVIO + " INTEGER(1) );";

	private final DBSqlDML sql;

	public DBFoto(DBConnection conexao, ConfiguracaoOnline configuracaoOnline) {
		this.sql = new DBSqlDML(conexao);
	}

	/**
	 * Grava uma foto do documento; retorna -1 quando falha.
	 */
	public long inserir(int coletor, int idFicha, long documento, int item, String arquivo) {
		sql.execSQL(SCRIPT_FOTO);
		ContentValues valores = new ContentValues();
		valores.put(FLD_COLETOR, coletor);
		valores.put(FLD_FICHA, idFicha);
		valores.put(FLD_DOCUMENTO, documento);
		valores.put(FLD_ITEM, item);
		valores.put(FLD_ARQUIVO, arquivo);
		valores.put(DBTab.FLD_ENVIO, 0);
		return sql.insert(TBL_FOTO, valores);
	}
}
