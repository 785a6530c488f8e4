/*
 * Plain data holder for one cash-box record: cashier and box number, a date string, many monetary
 * amounts as doubles, the actual flag, a company id, a state string and idpresup. It has no
 * methods, so every field is read and written directly and starts at zero, false or null.
 */
package chess.vendo.view.general.classes;

public class eDetCaja {

	public String cajero;

	public int    nrocaja;

	/**
	 * Kept as text; nothing here parses it or checks its format.
	 */
	public String feccaja;

	public double salinic;

	public double efectivo;

	public double cheques;

	public double documentos;

	public double gtosarendir;

	public double entacurec;

	public double antfletes;

	public double ordpago;

	public double disffijo;

	public double entactarend;

	public double extracbco;

	public double siniefe;

	public double siniche;

	public double gastos;

	public double gtosrendi;

	public double retenciones;

	public double cobranzas;

	public double totegre;

	public double totingre;

	public double depositos;

	public double saldofin;

	public double creditosbco;

	public double transfrec;

	public double transfefe;

	public double netogastos;

	public double netovta;

	public double totcompo;

	public boolean actual;

	public double ventas;

	public double peribvta;

	public double peribgto;

	public double per3337vta;

	public double per3337gto;

	public double per212vta;

	public double internosvta;

	public double internosgto;

	public double iva1vta;

	public double iva2vta;

	public double iva1gto;

	public double iva2gto;

	public int    idempresa;

	public double difcotpos;

	public double difcotneg;

	public String estado;

	public double vtasctacte;

	public double vtachqterc;

	public double difgtoren;

	public int idpresup;

}
