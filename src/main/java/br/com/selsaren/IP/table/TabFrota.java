/*
 * Mirrors an equipment table in local SQLite. atualizaTabela replaces all rows from a JSON list,
 * and the other methods read them back. pesquisa builds a filtered query, optionally joined to the
 * user's sectors, and passes the cursor to configuraLista, which turns each row into a code plus a
 * three-line model/plate/chassis text. carregaFrota and carregaFrotaById each build a WHERE clause
 * and share loadFrota, which copies the first matching row into a Frota. getDescricao and
 * getDescricaoCustomizada both build on carregaFrota.
 */
package br.com.selsaren.IP.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.Frota;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabFrota extends Tabela {
	public static String TBL_FROTA = "FROTA";
	public static String FLD_NUMEEQUI = "NUMEEQUI";
	public static String FLD_CODIEMPR = "CODIEMPR";
	public static String FLD_CODIESPE = "CODIESPE";
	public static String FLD_CODIMODE = "CODIMODE";
	public static String FLD_CODICLME = "CODICLME";
	public static String FLD_CODICLOP = "CODICLOP";
	public static String FLD_CODISETO = "CODISETO";
	public static String FLD_DESCRICAO = "DESCRICAO";
	public static String FLD_IDEQUI = "IDEQUI";
	public static String FLD_IDMODE = "IDMODE";
	public static String FLD_IDCLOP = "IDCLOP";
	public static String FLD_CHASSI = "CHASSI";
	public static String FLD_PLACA = "PLACA";
	
	public static String SCRIPT_FROTA = "CREATE TABLE " + TBL_FROTA + " ( " + 
			FLD_CODIESPE + " INTEGER(3), " +
			FLD_CODIEMPR + " INTEGER(5), " + 
			FLD_NUMEEQUI + " VARCHAR2(10), " + 
			FLD_CODIMODE + " INTEGER(5), " +
			FLD_CODICLME + " INTEGER(5), " + 
			FLD_CODICLOP + " INTEGER(5), " + 
			FLD_CODISETO + " VARCHAR2(5), " + 
			FLD_IDEQUI + " INTEGER(10), " +
			FLD_IDMODE + " INTEGER(5),  " + 
			FLD_IDCLOP + " INTEGER(5),  " + 
			FLD_PLACA + " VARCHAR2(10), " +
			FLD_CHASSI + " VARCHAR2(20), " + 
			FLD_DESCRICAO + " VARCHAR2(40)  ); ";
					
			// SCRIPTS para criação de índices	
	public static String SCRIPT_FROTA_INDEX_ESPE_EMPR_EQUI = "CREATE INDEX IF NOT EXISTS " + "IDX_" + TBL_FROTA + "_ESPE_EMPR_EQUI" 
			+ " ON " + TBL_FROTA + " ( " + FLD_CODIESPE + " ASC, " + FLD_CODIEMPR + " ASC, " + FLD_NUMEEQUI + " ASC)";
	/**
	 * The composite index serves the species/company/equipment lookups in consistencia and
	 * carregaFrota, and this one serves carregaFrotaById and the IDEQUI ordering in loadFrota.
	 */
	public static String SCRIPT_FROTA_INDEX_IDEQUI = "CREATE INDEX IF NOT EXISTS " + "IDX_" + TBL_FROTA + "_IDEQUI" 
			+ " ON " + TBL_FROTA + " ( " + FLD_IDEQUI + " ASC)";


	public TabFrota() 
	{
		// Column order here matches the value order built in atualizaTabela, so the two must
		// change together.
		super(new DBSqlDDL_IP(), TBL_FROTA, new String[]{FLD_CODIESPE, FLD_CODIEMPR, FLD_NUMEEQUI, FLD_CODIMODE,
				FLD_CODICLME, FLD_CODICLOP, FLD_CODISETO, FLD_IDEQUI, FLD_IDMODE, 
				FLD_IDCLOP, FLD_PLACA, FLD_CHASSI, FLD_DESCRICAO});
	}
	
	/**
	 * Empties and refills the table in one transaction: the delete runs first, and a null, empty
	 * or '#'-prefixed payload commits an empty table. Each non-null element becomes one insert. An
	 * insert returning -1, or any other failure, is rethrown with the table name before
	 * endTransaction runs in finally.
	 */
	@Override
	public void atualizaTabela(Context ctx, String json) throws Exception {
		ContentValues content;
		try {
			conexao.startTransaction();
			sql.delete(TBL_FROTA, null, null);
			if (json == null || json.isEmpty() || json.charAt(0) == '#') {
				conexao.commitTransaction();
				return;
			}

			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			java.lang.reflect.Type type = new TypeToken<ArrayList<Frota>>(){}.getType();
			List<Frota> lista = gson.fromJson(json, type);
		
			if (lista != null && !lista.isEmpty()) {
				for (Frota o : lista) {
					if (o == null) {
						continue;
					}
					
					// The CODISETO slot is filled from getCodiDiv3, and loadFrota maps that column
					// back through setCodiDiv3.
					String [] info = new String[]{
							o.getCodiEspe(),
							o.getCodiEmpr(),
							o.getNumeEqui(),
							o.getCodiMode(),
							o.getCodiClme(),
							o.getCodiClop(),
							o.getCodiDiv3(),
							o.getIdEqui(),
							o.getIdMode(),
							o.getIdClop(),
							o.getPlaca(),
							o.getChassi(),
							o.getDesc()};
				
					
					content = getContent(info);
					if (sql.insert(tabela, content) == -1) {
						throw new Exception(ctx.getString(R.string.G_E015) + " [" + tabela + "]");
					}
				}
			}
			
			conexao.commitTransaction();
		} catch (Exception e) {
			throw new Exception(ctx.getString(R.string.G_E027) + " ( " + TBL_FROTA 
					+ " ) " + 
					(e.getMessage() != null ? (" - " + e.getMessage()) : "Desconhecido"));
		} finally {
			conexao.endTransaction();
		}
	}

	/**
	 * obj holds species, company and equipment at indexes 0, 1 and 2. Equipment is required, while
	 * a null species or company only drops that condition. For example, {null, "10", "A1"} adds
	 * conditions on CODIEMPR and NUMEEQUI with args {"10", "A1"}. When no row matches, it throws a
	 * message listing all three values; when a row matches, it returns true.
	 */
	@Override
	public boolean consistencia(Context ctx, String[] obj) throws Exception {
		if (obj == null || obj[2] == null) {
			throw new Exception(ctx.getString(R.string.G_E004) + ", " + ctx.getString(R.string.G_C016));
		}
		
		String especie = obj[0];
		String empresa = obj[1];
		String equipamento = obj[2];
		
		StringBuilder wsel = new StringBuilder();
		ArrayList<String> param = new ArrayList<String>();
		
		Cursor cursor = null;
		try {
			wsel.append(FLD_NUMEEQUI);
			wsel.append(" IS NOT NULL ");
			if (especie != null) {
				wsel.append(" AND ");
				wsel.append(FLD_CODIESPE);
				wsel.append(" = ? ");
				param.add(especie);
			}
			if (empresa != null) {
				wsel.append(" AND ");
				wsel.append(FLD_CODIEMPR);
				wsel.append(" = ? ");
				param.add(empresa);
			}
			wsel.append(" AND ");
			wsel.append(FLD_NUMEEQUI);
			wsel.append(" = ? ");
			param.add(equipamento);
					
			cursor = sql.query(TBL_FROTA, null, wsel.toString(), param.toArray(new String[param.size()]), null, null, null);
			if (!cursor.moveToFirst()) {
				throw new Exception(ctx.getString(R.string.IP_FROTA) + " ["
						+ especie + " | " 
						+ empresa + " | " 
						+ equipamento + "] " 
						+ ctx.getString(R.string.G_C019));
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return true;
	}
	
	
	/**
	 * Selects four display columns from FROTA with alias E, ordered by number when ordem is 0 and
	 * by description otherwise. Placeholders appear in the WHERE text in this order: user,
	 * species, company, then the LIKE term. selectionArgs is filled in that same order, after
	 * count has sized it, so each ? gets its own value.
	 */
	@Override
	public List<HashMap<String,String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa parametros) {
		String order;
		String selection = null;
		String[] selectionArgs = null;
		
		String[] columns = {"E." + FLD_NUMEEQUI, "E." + FLD_DESCRICAO, "E." + FLD_PLACA, "E." + FLD_CHASSI};
		order = ordem == 0 ? "E." + FLD_NUMEEQUI : "E." + FLD_DESCRICAO;
		
		StringBuilder join = new StringBuilder();
		join.append(TBL_FROTA);
		join.append(" E ");
		
		StringBuilder wsel = new StringBuilder();
		wsel.append(" E.");
		wsel.append(FLD_NUMEEQUI);
		wsel.append(" IS NOT NULL ");
		
		String usuarioCodi = null;
		// Rows are narrowed to the user's sectors only when the config flag is on and a user is
		// logged in. The user must also differ from the R.string.LOGIN_SELSAREN_USER_CODI code,
		// which sees every sector.
		if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_FILTRA_EQUIP_SETOR)){
			if (Login.LOGIN_USUARIO_CODI != null && !Login.LOGIN_USUARIO_CODI.trim().isEmpty()) {
				if (!Login.LOGIN_USUARIO_CODI.equalsIgnoreCase(SismaIP.contexto.getString(R.string.LOGIN_SELSAREN_USER_CODI))) {
					// The comma makes an implicit join, and the conditions below link the two
					// tables by sector. An equipment row therefore appears once for each matching
					// user-sector row of this user.
					join.append(", ");
					join.append(TabUsuarioSetor.TBL_USUARIO_SETOR);
					join.append(" U ");
					wsel.append(" AND U.");
					wsel.append(TabUsuarioSetor.FLD_CODISETO);
					wsel.append(" = E.");
					wsel.append(FLD_CODISETO);
					wsel.append(" AND U.");
					wsel.append(TabUsuarioSetor.FLD_CODIUSUA);
					wsel.append(" = ?");
					usuarioCodi = Login.LOGIN_USUARIO_CODI;
				}
			}
		}
		
		// Example: species "3", no company, campo 0, tipo 0 and CAMPO "AB" give count 2 and args
		// {"3", "AB%"}. Any other tipo would give "%AB%". When the sector join is active, the user
		// code comes first and count starts at 1.
		if (parametros != null) {
			String especie = parametros.get().get(R.integer.ESPECIE);
			String empresa = parametros.get().get(R.integer.EMPRESA);
	
			int count = usuarioCodi != null ? 1 : 0; 
			if (especie != null) {
				wsel.append(" AND E.");
				wsel.append(FLD_CODIESPE);
				wsel.append(" = ? ");
				count++;
			}
			if (empresa != null) {
				wsel.append(" AND E.");
				wsel.append(FLD_CODIEMPR);
				wsel.append(" = ? ");
				count++;
			}
			// campo 2 = sem filtro por texto; 0 = número, 3 = placa, demais = descrição
			if (campo != 2) {
				String fld_campo = FLD_DESCRICAO;
				if (campo == 0) {
					fld_campo = FLD_NUMEEQUI;
				} else if (campo == 3) {
					fld_campo = FLD_PLACA;
				}		
				wsel.append(" AND E.");
				wsel.append(fld_campo);
				wsel.append(" LIKE ?");
				count++;
			}
			
			int idx;
			selectionArgs = new String[count];
			idx = 0;
			if (usuarioCodi != null) {
				selectionArgs[idx++] = usuarioCodi;
			}
			if (especie != null) {
				selectionArgs[idx++] = especie;
			}
			if (empresa != null) {
				selectionArgs[idx++] = empresa;
			}
			if (campo != 2) {
				selectionArgs[idx++] = tipo == 0 ? 
						parametros.get().get(R.integer.CAMPO) + "%" : 
						"%" + parametros.get().get(R.integer.CAMPO) + "%";
			}
		} else if (usuarioCodi != null) {
			selectionArgs = new String[]{usuarioCodi};
		}
		selection = wsel.toString();

		
		// configuraLista closes this cursor.
		Cursor cursor = sql.query(join.toString(), columns, selection, selectionArgs, null, null, order);
		return configuraLista(cursor);
	}
	
	/**
	 * Builds one map per row. CODIGO comes from column 0, which is the equipment number in
	 * pesquisa's column list. DESCRICAO_SPANNABLE holds the description, plate and chassis on
	 * separate lines. Any exception returns null rather than a partial list. After the null check,
	 * the cursor is closed on every path.
	 */
	@Override
	public List<HashMap<String, String>> configuraLista(Cursor cursor) {
		List<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
		if (cursor == null) {
			return null;
		}
		try {
			String colModelo = FLD_DESCRICAO;
			String colPlaca = FLD_PLACA;
			String colChassi = FLD_CHASSI;
			
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> item = new HashMap<String, String>();
					String txt = "Modelo: " + cursor.getString(cursor.getColumnIndex(colModelo));
					txt += "\nPlaca: " + cursor.getString(cursor.getColumnIndex(colPlaca));
					txt += "\nChassi: " + cursor.getString(cursor.getColumnIndex(colChassi));
					
					item.put("CODIGO", cursor.getString(0));
					item.put("DESCRICAO_SPANNABLE", txt);
					
					lista.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return lista;
	}
	
	
	/**
	 * Returns "" when no row matches; otherwise returns the description of the first match in
	 * IDEQUI order.
	 */
	public String getDescricao(String codiEspe, String codiEmpr, String numeEqui) {
		Frota frota = carregaFrota(codiEspe, codiEmpr, numeEqui);
		if (frota == null) {
			return "";
		}
		return frota.getDesc();
	}
	
	/**
	 * Needs a non-empty CAMPO value. Species and company are read only when their keys are
	 * present, and carregaFrota skips them if they are blank.
	 */
	@Override
	public String getDescricao(ParametrosPesquisa params) {
		String numeEqui = params.getInfo(R.integer.CAMPO);
		if(numeEqui==null || numeEqui.isEmpty())
			return "";
		
		String codiEspe = null;
		String codiEmpr = null;
		
		if (params.get().containsKey(R.integer.ESPECIE)) {
			codiEspe = params.get().get(R.integer.ESPECIE);
		}
		if (params.get().containsKey(R.integer.EMPRESA)) {
			codiEmpr = params.get().get(R.integer.EMPRESA);
		}
		
		return getDescricao(codiEspe, codiEmpr, numeEqui);
	}
	
	
	

	/**
	 * Each non-blank argument adds one equality condition, joined with AND. For example, (null,
	 * "5", "X9") gives conditions on CODIEMPR and NUMEEQUI with args {"5", "X9"}. If all three are
	 * blank, the WHERE text passed to loadFrota is empty.
	 */
	public static Frota carregaFrota(String codiEspe, String codiEmpr, String numeEqui) {
		StringBuilder where = new StringBuilder();
		List<String> parans = new ArrayList<String>();
		
		if (codiEspe != null && !codiEspe.trim().isEmpty()) {
			where.append(FLD_CODIESPE);
			where.append(" = ? ");
			parans.add(codiEspe);
		}
		if (codiEmpr != null && !codiEmpr.trim().isEmpty()) {
			where.append(where.length() > 0 ? " AND " : "");
			where.append(FLD_CODIEMPR);
			where.append(" = ? ");
			parans.add(codiEmpr);
		}
		if (numeEqui != null && !numeEqui.trim().isEmpty()) {
			where.append(where.length() > 0 ? " AND " : "");
			where.append(FLD_NUMEEQUI);
			where.append(" = ? ");
			parans.add(numeEqui);
		}
		return loadFrota(where.toString(), parans.toArray(new String[parans.size()]));
	}

	
	/**
	 * A null or empty id returns null without a query; otherwise the match is on IDEQUI alone.
	 */
	public static Frota carregaFrotaById(String idEqui) {
		if (idEqui == null || idEqui.isEmpty()) {
			return null;
		}
		
		StringBuilder where = new StringBuilder();
		List<String> parans = new ArrayList<String>();
		
		where.append(FLD_IDEQUI);
		where.append(" = ? ");
		parans.add(idEqui);

		return loadFrota(where.toString(), parans.toArray(new String[parans.size()]));
	}
	
	
	/**
	 * Being static, it creates a new TabFrota only to reach its sql handle. Rows are sorted by
	 * IDEQUI and only the first is copied, so with several matches the first in that order wins.
	 * No match, or any exception while querying or reading, returns null, and the cursor is closed
	 * in finally either way.
	 */
	private static Frota loadFrota(String wsel, String[] args) {
		Frota frota = new Frota();
		Cursor cursor = null;
		
		try {
			TabFrota tabFrota = new TabFrota();
			
			cursor = tabFrota.sql.query(TBL_FROTA, null, wsel, args, null, null, FLD_IDEQUI);
			if (cursor != null && cursor.moveToFirst()) {
				frota.setCodiEspe(cursor.getString(cursor.getColumnIndex(FLD_CODIESPE)));
				frota.setCodiEmpr(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)));
				frota.setNumeEqui(cursor.getString(cursor.getColumnIndex(FLD_NUMEEQUI)));
				frota.setCodiMode(cursor.getString(cursor.getColumnIndex(FLD_CODIMODE)));
				frota.setCodiClme(cursor.getString(cursor.getColumnIndex(FLD_CODICLME)));
				frota.setCodiClop(cursor.getString(cursor.getColumnIndex(FLD_CODICLOP)));
				frota.setCodiDiv3(cursor.getString(cursor.getColumnIndex(FLD_CODISETO)));
				frota.setIdEqui(cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)));
				frota.setIdMode(cursor.getString(cursor.getColumnIndex(FLD_IDMODE)));
				frota.setIdClop(cursor.getString(cursor.getColumnIndex(FLD_IDCLOP)));
				frota.setPlaca(cursor.getString(cursor.getColumnIndex(FLD_PLACA)));
				frota.setChassi(cursor.getString(cursor.getColumnIndex(FLD_CHASSI)));
				frota.setDesc(cursor.getString(cursor.getColumnIndex(FLD_DESCRICAO)));
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return frota;
	}

	/**
	 * Returns null when CAMPO is null or empty. Otherwise it returns a three-element array of
	 * labelled model, plate and chassis lines. When no row matches, all three entries stay null.
	 */
	public String[] getDescricaoCustomizada(ParametrosPesquisa params) {
		String[] itens = new String[3];
		String numeEqui = params.getInfo(R.integer.CAMPO);
		if(numeEqui==null || numeEqui.isEmpty())
			return null;
		
		String codiEspe = null;
		String codiEmpr = null;
		
		if (params.get().containsKey(R.integer.ESPECIE)) {
			codiEspe = params.get().get(R.integer.ESPECIE);
		}
		if (params.get().containsKey(R.integer.EMPRESA)) {
			codiEmpr = params.get().get(R.integer.EMPRESA);
		}
		
		Frota frota = carregaFrota(codiEspe, codiEmpr, numeEqui);
		if (frota != null) {
			itens[0] = "Modelo: " + frota.getDesc();
			itens[1] = "Placa: " + frota.getPlaca();
			itens[2] = "Chassi: " + frota.getChassi();
		}
		
		return itens;
	}
	
}
