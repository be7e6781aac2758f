/*
 * Exposes a read-only view of MANUTENCAO (alias P) combined with MANUTENCAO_LB (alias F) through
 * the "materiais" and "fichas" content URIs. onCreate opens either the plain Android SQLite
 * database or the SQLCipher one depending on DBConnection. query chooses the matching branch and
 * handle by the same test. "materiais" adds DISTINCT and "fichas" does not, and both order by
 * P.DOCUMENTO unless the caller gives a sort. Insert, update and delete store nothing.
 */
package br.com.selsaren.IP.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;

import net.sqlcipher.database.SQLiteDatabase;

public class ProviderLubrificacao extends ContentProvider {

    static final String PROVIDER_NAME = "br.com.selsaren.IP.contentprovider.ProviderLubrificacao";

    /**
     * Path codes for uriMatcher; an unmatched URI gives NO_MATCH and throws in getType and query.
     */
    static final int C_MATERIAL = 1;
    static final int C_FICHA = 2;

    android.database.sqlite.SQLiteDatabase dbDefault;
    /**
     * Only the handle chosen in onCreate is opened; the other remains null.
     */
    SQLiteDatabase dbCrypto;

    static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "materiais", C_MATERIAL);
        uriMatcher.addURI(PROVIDER_NAME, "fichas", C_FICHA);
    }

    /**
     * Init the provider.
     */
    @Override
    public boolean onCreate() {
        // Assigned to a static field of SismaIP, shared with other code, before the database
        // helper is created.
        SismaIP.contexto = this.getContext();
        DBSqlDDL myDB  = new DBSqlDDL_IP();
        if (DBConnection.isDatabaseTypeDefault())
            dbDefault = myDB.getWritableDatabaseDefault();
        else
            dbCrypto = myDB.getWritableDatabaseCrypto();
        return true;
    }

    @Override
    public String getType(Uri uri) {

        switch (uriMatcher.match(uri)){
            case C_MATERIAL:
                return "vnd.android.cursor.dir/materiais";
            case C_FICHA:
                return "vnd.android.cursor.dir/fichas";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String sOrder = sortOrder;
        // Must agree with the choice made in onCreate, since only the handle picked there is
        // opened.
        if (DBConnection.isDatabaseTypeDefault()) {
            android.database.sqlite.SQLiteQueryBuilder qb = new android.database.sqlite.SQLiteQueryBuilder();
            // The comma join sets no join condition, so P and F rows are paired only by what the
            // caller's selection states; with no selection every P row meets every F row, e.g. 3 P
            // rows and 4 F rows give 12.
            qb.setTables("MANUTENCAO P , MANUTENCAO_LB F ");

            switch (uriMatcher.match(uri)) {
                case C_MATERIAL:
                    // DISTINCT collapses rows that repeat across the projected columns, which the
                    // join produces when several F rows pair with one P row and only P columns are
                    // projected.
                    qb.setDistinct(true);
                    break;
                case C_FICHA:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // The default sort names P.DOCUMENTO: a bare DOCUMENTO is in both P and F.
            if (sortOrder == null || sortOrder.equalsIgnoreCase("")) {
                sOrder = "P.DOCUMENTO";
            } //endif

            // Grouping and having are passed as null, so the cursor holds one row per joined pair
            // that passes the selection.
            Cursor c = qb.query(dbDefault, projection, selection, selectionArgs,
                    null, null, sOrder);

            /** register to watch a content URI for changes **/
            if (this.getContext() != null)
                c.setNotificationUri(this.getContext().getContentResolver(), uri);
            return c;
        }
        else{
            // Mirrors the branch above with SQLCipher's builder and the encrypted handle,
            // including the same tables and qualified default sort.
            net.sqlcipher.database.SQLiteQueryBuilder qb = new net.sqlcipher.database.SQLiteQueryBuilder();
            qb.setTables("MANUTENCAO P , MANUTENCAO_LB F ");

            switch (uriMatcher.match(uri)) {
                case C_MATERIAL:
                    qb.setDistinct(true);
                    break;
                case C_FICHA:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (sortOrder == null || sortOrder.equalsIgnoreCase("")) {
                sOrder = "P.DOCUMENTO";
            } //endif

            Cursor c = qb.query(dbCrypto, projection, selection, selectionArgs,
                    null, null, sOrder);

            /** register to watch a content URI for changes **/
            if (this.getContext() != null)
                c.setNotificationUri(this.getContext().getContentResolver(), uri);
            return c;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored; callers get null here and 0 affected rows from update and delete.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
