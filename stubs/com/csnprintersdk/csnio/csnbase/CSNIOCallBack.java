/* Stand-in for the CSN USB ESC/POS printer SDK com.csnprintersdk (vendor jar, not on any registry):
   the callbacks of a printer port. */
package com.csnprintersdk.csnio.csnbase;

public interface CSNIOCallBack {

    void OnOpen();

    void OnOpenFailed();

    void OnClose();
}
