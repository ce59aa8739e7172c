/*
 * Works out a card brand from a card number. identificarCartao picks a brand from the leading
 * digits, then that brand's ehValido checks the length. getBandeira returns the display name only
 * when both steps pass, and an empty string otherwise.
 */
package br.com.selvirio.passenger.drivermachine.util;

public class CreditCardUtil {

    /**
     * Example: "4111111111111111" starts with 4, so it is VISA; its length of 16 passes case 4,
     * giving "Visa".
     */
    public static String getBandeira(String numero) {
        CartaoCreditoEnum bandeira = identificarCartao(numero);
        if (bandeira != null && bandeira.ehValido(numero)) {
            return bandeira.getBandeira();
        }
        else {
            return "";
        }
    }

    public static CartaoCreditoEnum identificarCartao(String number) {
        CartaoCreditoEnum cardName= null;
        boolean visa;

        // Numbers under 13 characters are rejected here, which also keeps the substring calls
        // below within bounds.
        if (Util.ehVazio(number) || number.length() < 13 || !Util.ehNumeroValido(number)) {

            return null;
        }


        visa= "4".equals(number.substring(0, 1));

        if(visa) {
            // Visa.
            cardName = CartaoCreditoEnum.VISA;
        } else {

            // The first two digits decide the other brands; for "6011..." this is 60, so only the
            // four-digit check below catches it as Discover.
            int grupoBandeira = Integer.parseInt(number.substring(0, 2));

            if (grupoBandeira >= 51 && grupoBandeira <= 55) {
                // MasterCard.
                cardName=CartaoCreditoEnum.MASTERCARD;
            } else if (grupoBandeira == 36 || grupoBandeira == 38) {
                // Diners Club.
                cardName=CartaoCreditoEnum.DINERSCLUB;
            } else if (grupoBandeira == 34 || grupoBandeira == 37) {
                // Amex Card.
                cardName=CartaoCreditoEnum.AMEX;
            } else if (grupoBandeira == 35) {
                // JCB Card.
                cardName=CartaoCreditoEnum.JCB;
            } else if ((grupoBandeira == 65) || ("6011".equals(number.substring(0, 4)))) {
                // Discover Card.
                cardName=CartaoCreditoEnum.DISCOVER;
            } else if (("6".equals(number.substring(0, 1))) || ("1".equals(number.substring(0, 1))) ) {
                // Hipercard.
                cardName=CartaoCreditoEnum.HIPERCARD;
            }else{
                // Não rolou identificar!
                return null;
            }
        }
        return cardName;
    }

    /**
     * Each constant carries an int code that both switches match on; Visa and MasterCard use 4 and
     * 5, and the rest use the named constants below.
     */
    public enum CartaoCreditoEnum {

        VISA (4),
        MASTERCARD (5),
        HIPERCARD (CreditCardUtil.CartaoCreditoEnum.HIPER),
        AMEX (CreditCardUtil.CartaoCreditoEnum.AMEXCARD),
        DINERSCLUB (CreditCardUtil.CartaoCreditoEnum.DINERS),
        JCB (CreditCardUtil.CartaoCreditoEnum.EFE),
        DISCOVER (CreditCardUtil.CartaoCreditoEnum.DISCOV);

        private int cartao;

        CartaoCreditoEnum(int cartao) {
            this.cartao = cartao;
        }

        /**
         * Checks only the length allowed for the brand's code; Hipercard accepts any length, and
         * an unknown code gives false.
         */
        public boolean ehValido(String numero) {
            switch (cartao) {
                case HIPER:
                    return true;
                case DINERS:
                    return numero.length() != 16 ? false : true;
                case AMEXCARD:
                    return numero.length() != 15 ? false : true;
                case 4:
                    return (numero.length() != 13) && (numero.length() != 16) ? false:true;
                case 5:
                    return numero.length() != 13 ? false : true;
                case EFE:
                    return numero.length() != 13 ? false : true;
                case DISCOV:
                    return numero.length() != 13 ? false : true;
                default:
                    return false;
            }
        }

        /**
         * Maps the code to the name returned by CreditCardUtil.getBandeira.
         */
        public String getBandeira() {
            switch (cartao) {
                case HIPER:
                    return "Hipercard";
                case DINERS:
                    return "Diners Club";
                case AMEXCARD:
                    return "Amex";
                case 4:
                    return "Visa";
                case 5:
                    return "MasterCard";
                case EFE:
                    return "JCB";
                case DISCOV:
                    return "Discover";
                default:
                    return "";
            }
        }

        /**
         * These codes must stay distinct from each other and from 4 and 5, or the switches would
         * get duplicate case labels.
         */
        private static final int HIPER = 1;
        private static final int DINERS = 2;
        private static final int AMEXCARD = 3;
        private static final int EFE = 6;
        private static final int DISCOV = 7;
    }


}
