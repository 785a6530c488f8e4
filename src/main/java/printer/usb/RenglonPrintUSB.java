/*
 * Holds one line of a USB ticket: its text, a size code that Prints.PrintTicketPorRenglon matches,
 * and an optional Base64 image in mib that replaces the text when it is not empty.
 */
package printer.usb;

public class RenglonPrintUSB {
	
	public static final int TIPO_GRAVITY_LEFT = 1;
	public static final int TIPO_GRAVITY_CENTER = 2;
	public static final int TIPO_GRAVITY_RIGHT = 3;
	
	/**
	 * Size codes matched by the print switch; any other value makes that line print nothing.
	 */
	public static final int TIPO_TAMANO_LETRA_SMALL = 1;
	public static final int TIPO_TAMANO_LETRA_MEDIUM = 2;
	public static final int TIPO_TAMANO_LETRA_LARGE = 3;

	
	private String textoRenglon;
	private int tamanoLetra;		
	
	/**
	 * An empty string marks a text line. The no-argument constructor leaves this field null, and
	 * the printer treats null the same way as empty.
	 */
	private String mib;
	
	public RenglonPrintUSB(String textoRenglon, int tamanoLetra)
	{
		super();
		this.textoRenglon = textoRenglon;
		this.tamanoLetra = tamanoLetra;
		this.mib = "";
	}
	
	public RenglonPrintUSB(String textoRenglon, int tamanoLetra, String mib)
	{
		super();
		this.textoRenglon = textoRenglon;
		this.tamanoLetra = tamanoLetra;
		this.mib = mib;
	}
	
	public RenglonPrintUSB()
	{
		super();
	}
	
	public String getTextoRenglon() {
		return textoRenglon;
	}
	public void setTextoRenglon(String textoRenglon) {
		this.textoRenglon = textoRenglon;
	}

	public int getTamanoLetra() {
		return tamanoLetra;
	}

	public void setTamanoLetra(int tamanoLetra) {
		this.tamanoLetra = tamanoLetra;
	}
	
	public String getMib() {
		return mib;
	}

	public void setMib(String mib) {
		this.mib = mib;
	}
	

}
