/*
 * Keeps the voucher card-brand list as two parallel static arrays, filled by setListaBandeiras and
 * read by position, so the name at an index pairs with the id at that same index.
 */
package br.com.selvirio.passenger.drivermachine.util;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.json.BandeiraConfiguracaoObj;

public class BandeiraUtil {

    private static String[] nomeBandeiras;

    private static String[] idsBandeiras;

    public static void setListaBandeiras(Context context, BandeiraConfiguracaoObj.BandeirasVoucher[] listaBandeiras){

        // A null context skips the update and leaves any earlier list in place; the context is not
        // used otherwise.
        if (context == null){
            return;
        }

        // Fresh arrays replace the old ones, sized to the new list.
        nomeBandeiras = new String[listaBandeiras.length];
        idsBandeiras = new String[listaBandeiras.length];

        int count = 0;

        for (BandeiraConfiguracaoObj.BandeirasVoucher bandeiraVoucher : listaBandeiras){
            nomeBandeiras[count] = bandeiraVoucher.getNome();
            idsBandeiras[count] = bandeiraVoucher.getId();
            count++;
        }
    }

    public static String[] getStringArrayBandeiras(){
        // Before any list is set, callers get an empty array rather than null.
        if (nomeBandeiras == null) {
            return new String[0];
        }
        else {
            return nomeBandeiras;
        }
    }

    public static String getBandeiraId(int index){
        return idsBandeiras[index];
    }

    public static String getBandeiraName(int index){
        return nomeBandeiras[index];
    }

}
