package br.com.selsaren.mapa;

/**
 * One ficha shown on the map: position, marker hue, title and a text of "label: value" lines.
 */
public class FichaGPS {

	// Marker hues in degrees (0 red .. 270 violet)
	public static final float C_MARKER_RED = 0.0F;
	public static final float C_MARKER_ORANGE = 30.0F;
	public static final float C_MARKER_YELLOW = 60.0F;
	public static final float C_MARKER_BLUE = 240.0F;
	public static final float C_MARKER_VIOLET = 270.0F;

	private final String titulo;
	private final String descricao;
	private final double latitude;
	private final double longitude;
	private final float marcador;

	public FichaGPS(String titulo, String descricao, double latitude, double longitude, float marcador) {
		this.titulo = titulo;
		this.descricao = descricao;
		this.latitude = latitude;
		this.longitude = longitude;
		this.marcador = marcador;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getDescricao() {
		return descricao;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getMarcador() {
		return marcador;
	}
}
