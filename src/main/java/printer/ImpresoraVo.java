/*
 * Groups three package-private string fields for a printer's name, address and model, with no
 * methods.
 */
package printer;

public class ImpresoraVo {

    String printer_name;
    String printer_address;
    String model;

}
