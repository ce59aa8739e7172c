/*
 * Holds the user, city and distance in meters sent with an estimate request, plus the estimated
 * value set from the response, all as strings.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

public class EstimativaObj extends DefaultObj {

    private static final long serialVersionUID = -4104962196013838431L;
    /**
     * These three fields are transient, so default Java serialization skips them and only
     * estimativa_valor is written and restored.
     */
    private transient String user_id;
    private transient String cidade_id;
    private transient String distancia_metros;

    //response
    private String estimativa_valor;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCidade_id() {
        return cidade_id;
    }

    public void setCidade_id(String cidade_id) {
        this.cidade_id = cidade_id;
    }

    public String getDistancia_metros() {
        return distancia_metros;
    }

    public void setDistancia_metros(String distancia_metros) {
        this.distancia_metros = distancia_metros;
    }

    public String getEstimativa_valor() {
        return estimativa_valor;
    }

    /**
     * Stored exactly as given; nothing here parses or checks the value.
     */
    public void setEstimativa_valor(String estimativa_valor) {
        this.estimativa_valor = estimativa_valor;
    }


}
