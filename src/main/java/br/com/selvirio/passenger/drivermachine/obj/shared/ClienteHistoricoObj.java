/*
 * Keeps a passenger's list of past rides and turns it into address lists and address suggestions.
 * setHistorico stores the ride array and rebuilds two de-duplicated lists, one of pickup addresses
 * and one of destination addresses; addHistoricoPartida and addHistoricoDesejado push new entries
 * onto the front of those lists. getEnderecoFromLatLngObj, getBestLimitedPositionFrom and
 * getSugestoesEndereco read the stored array and return null until setHistorico has supplied one.
 * getSugestoesEndereco combines several sources into one tagged list: the destinations most often
 * reached from near the current position, a return to the last pickup, and recent destinations.
 * getInstance hands out one lazily created shared object, though the constructor stays public.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;

import androidx.annotation.NonNull;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.rota.json.LatLongObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Representa o HISTORICO DO CLIENTE.
 */

public class ClienteHistoricoObj {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ClienteHistoricoObj instance;
    /**
     * Holds the array exactly as passed to setHistorico, with no copy. Entry 0 is the ride that
     * getSugestoesEndereco checks for the return suggestion.
     */
    private HistoricoPassageiro[] historico;
    /**
     * Built from the rides by setHistorico. addHistoricoPartida inserts at index 0, so the newest
     * address comes first.
     */
    private ArrayList<HistoricoEndereco> historicoPartida;
    /**
     * Built the same way from ride destinations. getSugestoesEndereco scans it from the front for
     * recent suggestions.
     */
    private ArrayList<HistoricoEndereco> historicoDesejado;

    public ClienteHistoricoObj() {
        this.historicoPartida  = new ArrayList<>();
        this.historicoDesejado = new ArrayList<>();
    }

    public static ClienteHistoricoObj getInstance() {
        if (instance == null)
            instance = new ClienteHistoricoObj();

        return instance;
    }

    /**
     * historico must not be null. The lists are cleared first, so entries added earlier through
     * addHistorico* are dropped. The first address seen wins, and later ones that
     * HistoricoEndereco.equals matches are skipped. For example, two rides from "Rua A" at
     * coordinates a few metres apart keep only the first ride's entry.
     */
    public void setHistorico(HistoricoPassageiro[] historico) {
        this.historico = historico;

        historicoDesejado.clear();
        historicoPartida.clear();

        // monta o historico de partidas e desejados com base no historico de corridas
        // o historico é unico, nao pode repetir
        for (int i = 0; i < historico.length; i++) {
            HistoricoPassageiro itemHistorico = historico[i];
            // Every ride contributes a pickup entry; only the destination is filtered for
            // emptiness below.
            HistoricoEndereco enderecoPartida = new HistoricoEndereco(itemHistorico.getLat_partida(), itemHistorico.getLng_partida(), itemHistorico.getEndereco_partida(),
                    itemHistorico.getBairro_partida(), itemHistorico.getCidade_partida(), itemHistorico.getUf_partida(), itemHistorico.getApelido_endereco_partida());
            // ArrayList.contains calls equals on the new entry, and that equals returns false when
            // its endereco is null. So pickups with no address text are added every time.
            if (!historicoPartida.contains(enderecoPartida))
                historicoPartida.add(enderecoPartida);

            // Rides without a destination address add nothing to historicoDesejado.
            if (Util.ehVazio(itemHistorico.endereco_desejado))
                continue;
            HistoricoEndereco enderecoDesejado = new HistoricoEndereco(itemHistorico.getLat_desejado(), itemHistorico.getLng_desejado(), itemHistorico.getEndereco_desejado(),
                    itemHistorico.getBairro_desejado(), itemHistorico.getCidade_desejado(), itemHistorico.getUf_desejado(), itemHistorico.getApelido_endereco_desejado());
            if (!historicoDesejado.contains(enderecoDesejado))
                historicoDesejado.add(enderecoDesejado);
        }
    }

    /**
     * The entry goes to the front of the list without the contains test that setHistorico applies.
     */
    public void addHistoricoPartida(double Lat, double Lng, String enderecoPartida, String bairroPartida, String cidadePartida, String UFPartida, String apelidoEnderecoPartida) {
        historicoPartida.add(0, new HistoricoEndereco(Lat, Lng, enderecoPartida, bairroPartida, cidadePartida, UFPartida, apelidoEnderecoPartida));
    }

    /**
     * Going to the front means getSugestoesEndereco sees this address first when it picks recent
     * destinations.
     */
    public void addHistoricoDesejado(double Lat, double Lng, String enderecoDesejado, String bairroDesejado, String cidadeDesejado, String UFDesejado, String apelidoEnderecoDesejado) {
        historicoDesejado.add(0, new HistoricoEndereco(Lat, Lng, enderecoDesejado, bairroDesejado, cidadeDesejado, UFDesejado, apelidoEnderecoDesejado));
    }

    private int countHistoricoDesejado() {
        int contador = 0;
        for (HistoricoPassageiro itemHistorico : historico) {
            if (!Util.ehVazio(itemHistorico.endereco_desejado))
                contador++;
        }
        return contador;
    }

    /**
     * Scans the rides in array order and, for each ride, tests the pickup before the destination,
     * using LatLongObj.equals. It returns a freshly built HistoricoEndereco for the first match,
     * or null when nothing matches or no history is set.
     */
    public HistoricoEndereco getEnderecoFromLatLngObj(LatLongObj latLgObj) {
        if (latLgObj == null)
            return null;
        if (historico == null)
            return null;

        for (int i = 0; i < historico.length; i++) {
            LatLongObj partida = historico[i].getLatLongObjPartida();
            if (partida != null) {
                if (partida.equals(latLgObj))
                    return historico[i].getPartidaHistoricoEndereco();
            }

            LatLongObj desejado = historico[i].getLatLongObjDesejado();
            if (desejado != null) {
                if (desejado.equals(latLgObj))
                    return historico[i].getDesejadoHistoricoEndereco();
            }
        }

        return null;
    }

    /**
     * Counts how often each pickup and destination point lies strictly within raioMetros of
     * centro, which must not be null. It returns the point with the highest count. When nothing
     * lies within range, the count stays 0 and the result is null. Example: a pickup reached three
     * times and a destination reached twice, both inside the radius, returns the pickup.
     */
    public LatLongObj getBestLimitedPositionFrom(LatLongObj centro, float raioMetros) {
        if (historico == null || historico.length == 0)
            return null;

        HashMap<LatLongObj, Integer> posicaoContadorMap = new HashMap();
        for (HistoricoPassageiro itemHistorico : historico) {
            LatLongObj partida = itemHistorico.getLatLongObjPartida();
            // Util.calcularDistanciaMetrosByLongLat takes both longitudes first and then both
            // latitudes.
            double distMetros = Util.calcularDistanciaMetrosByLongLat(centro.getLng(), partida.getLng(), centro.getLat(), partida.getLat());
            if (distMetros < raioMetros)
                posicaoContadorMap.put(partida, posicaoContadorMap.containsKey(partida) ? posicaoContadorMap.get(partida) + 1: 1);

            LatLongObj desejado = itemHistorico.getLatLongObjDesejado();
            // Pickups are counted without a position check, but destinations with invalid
            // coordinates are skipped.
            if (Util.invalidPosition(desejado.getLng(), desejado.getLat()))
                continue;
            distMetros = Util.calcularDistanciaMetrosByLongLat(centro.getLng(), desejado.getLng(), centro.getLat(), desejado.getLat());
            if (distMetros < raioMetros)
                posicaoContadorMap.put(desejado, posicaoContadorMap.containsKey(desejado) ? posicaoContadorMap.get(desejado) + 1: 1);
        }

        LatLongObj best = null;
        int maxContador = 0;
        for (LatLongObj position : posicaoContadorMap.keySet()) {
            int contador = posicaoContadorMap.get(position);
            // The comparison is strict, so on a tie the point reached first in HashMap iteration
            // order is kept, and that order is not defined.
            if (maxContador < contador) {
                maxContador = contador;
                best = position;
            }
        }

        return best;
    }

    /**
     * Returns a new array, but its elements are the same objects held in the list. A setTag call
     * on one element shows up in both.
     */
    public HistoricoEndereco[] getHistoricoPartida() {
        if (historicoPartida == null)
            return new HistoricoEndereco[0];

        HistoricoEndereco[] arr = new HistoricoEndereco[historicoPartida.size()];
        arr = historicoPartida.toArray(arr);

        return arr;
    }

    public HistoricoEndereco[] getHistoricoDesejado() {
        if (historicoDesejado == null)
            return new HistoricoEndereco[0];

        HistoricoEndereco[] arr = new HistoricoEndereco[historicoDesejado.size()];
        arr = historicoDesejado.toArray(arr);

        return arr;
    }

    /**
     * An inner, non-static class, so each instance is bound to a ClienteHistoricoObj. tag stays
     * null until getSugestoesEndereco sets it.
     */
    public class HistoricoEndereco {

        private String tag;
        private String endereco;
        private double lng;
        private double lat;
        private String bairro;
        private String nome_cidade;
        private String nome_uf;
        private String apelido;

        public HistoricoEndereco(double lat, double lng, String endereco, String bairro, String cidade, String uf, String apelido) {
            this.lat          = lat;
            this.lng          = lng;
            this.endereco     = endereco;
            this.bairro       = bairro;
            this.nome_cidade  = cidade;
            this.nome_uf      = uf;
            this.apelido      = apelido;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        /**
         * Two entries are equal when the address text matches or when they lie at most 1 metre
         * apart. An entry whose endereco is null never equals anything, not even itself.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;

            if (this.endereco == null)
                return false;

            if (obj instanceof HistoricoEndereco) {
                HistoricoEndereco he = (HistoricoEndereco) obj;
                // Example: entries with different text but coordinates 0.5 m apart count as equal,
                // so only one of them survives de-duplication.
                return (this.endereco.equals(he.getEndereco()) || Util.calcularDistanciaMetrosByLongLat(this.lng, he.lng, this.lat, he.lat) <= 1);
            }
            return false;
        }

        public String getNome_cidade() {
            return nome_cidade;
        }

        public void setNome_cidade(String nome_cidade) {
            this.nome_cidade = nome_cidade;
        }

        public String getNome_uf() {
            return nome_uf;
        }

        public void setNome_uf(String nome_uf) {
            this.nome_uf = nome_uf;
        }

        public String getApelido() {
            return apelido;
        }

        public void setApelido(String apelido) {
            this.apelido = apelido;
        }

        /**
         * The nickname, when present, is what the main line shows.
         */
        public String getEnderecoPrincipal() {
            if (!Util.ehVazio(apelido))
                return apelido;

            return endereco;
        }

        /**
         * When a nickname exists, the street address moves here after a leading space. Then the
         * neighbourhood is added, or the city if there is no neighbourhood. Example: apelido
         * "Casa", endereco "Rua X", bairro "Centro" gives " Rua X - Centro". With no nickname and
         * bairro "Centro" it gives " - Centro".
         */
        public String getEnderecoComplemento() {
            String enderecoPresentation = Util.ehVazio(apelido) ? "" : " " + endereco;

            if (!Util.ehVazio(bairro))
                enderecoPresentation += " - " + bairro;
            else if (!Util.ehVazio(nome_cidade))
                enderecoPresentation += " - " + nome_cidade;

            return enderecoPresentation;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Returns null for a null or invalid position or an empty history, and otherwise a list that
     * may be empty. The list is built in this order: up to two most-called destinations, then an
     * optional return to the last pickup, then up to two recent destinations. raioHistorico and
     * raioDesejado are distances in metres.
     */
    public LinkedList<HistoricoEndereco> getSugestoesEndereco(Context context, LatLng posicao, int raioHistorico, int raioDesejado) {
        if (posicao == null || Util.invalidPosition(posicao.longitude, posicao.latitude))
            return null;

        if (historico == null || historico.length == 0) {
            return null;
        }

        LinkedList<HistoricoPassageiro> historicoProximo = new LinkedList<>();
        for (int i = 0; i < historico.length; i++) {
            // Keeps only the rides whose pickup lies strictly within raioHistorico metres of the
            // current position.
            double distMetros = Util.calcularDistanciaMetrosByLongLat(posicao.longitude, historico[i].lng_partida, posicao.latitude, historico[i].lat_partida);
            if (distMetros < raioHistorico)
                historicoProximo.addLast(historico[i]);
        }

        HashMap<HistoricoPassageiro, Integer> desejados = new HashMap<>();
        for (int i = 0; i < historicoProximo.size(); i++) {
            HistoricoPassageiro passageiro = historicoProximo.get(i);

            // agrupa destinos proximos: incrementa o contador do primeiro grupo dentro do raio
            // ou cria um novo grupo

            boolean add = true;
            // Each key stands for a group, represented by the first ride that formed it, and its
            // value is the group size. A ride joins the first group, in HashMap iteration order,
            // whose representative destination is closer than raioDesejado. A new group is opened
            // only when no group matches and the ride has a destination address.
            for (HistoricoPassageiro passageiroHistoricoProximo : desejados.keySet()) {
                if (!Util.invalidPosition(passageiroHistoricoProximo.getLat_desejado(), passageiroHistoricoProximo.getLng_desejado())) {
                    double distDesejadoParaDesejado = Util.calcularDistanciaMetrosByLongLat(passageiro.getLng_desejado(), passageiroHistoricoProximo.getLng_desejado(), passageiro.getLat_desejado(), passageiroHistoricoProximo.getLat_desejado());
                    if (distDesejadoParaDesejado < raioDesejado) {
                        desejados.put(passageiroHistoricoProximo, desejados.get(passageiroHistoricoProximo) + 1);
                        add = false;
                        break;
                    }
                }
            }

            if (add && !Util.ehVazio(passageiro.getEndereco_desejado()))
                desejados.put(passageiro, 1);
        }

        int maxContador1 = 0;
        HistoricoPassageiro desejado1 = null;

        int maxContador2 = 0;
        HistoricoPassageiro desejado2 = null;

        // Keeps the two largest counts, with the previous leader moving to second place. Example:
        // counts A=3, B=5, C=4 in that order give A, then B first and A second, then C second. The
        // result is B and C.
        for (HistoricoPassageiro historico : desejados.keySet()) {
            int contador = desejados.get(historico);
            if (contador > maxContador1) {
                maxContador2 = maxContador1;
                desejado2 = desejado1;

                maxContador1 = contador;
                desejado1 = historico;
            } else if (contador > maxContador2) {
                maxContador2 = contador;
                desejado2 = historico;
            }
        }

        LinkedList<HistoricoEndereco> sugestoes = new LinkedList<>();
        if (desejado1 != null) {
            // The suggestion is the representative ride's own destination, not an average of the
            // group.
            HistoricoEndereco histEndereco = desejado1.getDesejadoHistoricoEndereco();
            histEndereco.setTag(context.getString(R.string.ga_sugestao_mais_chamado));
            sugestoes.addLast(histEndereco);
        }

        if (desejado2 != null) {
            HistoricoEndereco histEndereco = desejado2.getDesejadoHistoricoEndereco();
            histEndereco.setTag(context.getString(R.string.ga_sugestao_mais_chamado));
            sugestoes.addLast(histEndereco);
        }

        // sugere o retorno à partida da ultima corrida quando a posicao atual esta a menos de 100m do destino dela
        if (this.historico != null && this.historico.length > 0 && Util.calcularDistanciaMetrosByLongLat(this.historico[0].getLatLongDesejado(), posicao) < 100) {
            HistoricoEndereco histEndereco = this.historico[0].getPartidaHistoricoEndereco();
            histEndereco.setTag(context.getString(R.string.ga_sugestao_retorno));
            sugestoes.addLast(histEndereco);
        }

        // Adds at most two recent destinations, taken from the front of historicoDesejado. It
        // skips entries with invalid coordinates, entries within 100 m of the current position,
        // and entries already suggested by HistoricoEndereco.equals.
        if (historicoDesejado != null && historicoDesejado.size() > 0) {
            int contador = 0;
            for (int j = 0; j < historicoDesejado.size() && contador < 2; j++) {
                HistoricoEndereco endereco = historicoDesejado.get(j);

                if (Util.invalidPosition(endereco.getLat(), endereco.getLng()))
                    continue;

                if (Util.calcularDistanciaMetrosByLongLat(endereco.getLng(), posicao.longitude, endereco.getLat(),posicao.latitude) <= 100)
                    continue;

                if (sugestoes.contains(endereco))
                    continue;

                // This element is shared with historicoDesejado, so the tag stays on the stored
                // entry after this call returns.
                endereco.setTag(context.getString(R.string.ga_sugestao_recente));
                sugestoes.addLast(endereco);
                contador++;
            }
        }

        return sugestoes;
    }

    /**
     * One ride with a pickup (partida) and a destination (desejado): coordinates, address text,
     * neighbourhood, city, state and nickname for each. toString serialises the fields to JSON
     * with Gson.
     */
    public class HistoricoPassageiro {

        private double lat_partida;
        private double lng_partida;

        private double lat_desejado;
        private double lng_desejado;

        private String endereco_partida;
        private String endereco_desejado;

        private String bairro_partida;
        private String bairro_desejado;

        private String cidade_partida;
        private String cidade_desejado;

        private String uf_partida;
        private String uf_desejado;

        private String apelido_endereco_partida;
        private String apelido_endereco_desejado;

        public String getEndereco_partida() {
            return endereco_partida;
        }

        public void setEndereco_partida(String endereco_partida) {
            this.endereco_partida = endereco_partida;
        }

        public String getEndereco_desejado() {
            return endereco_desejado;
        }

        public void setEndereco_desejado(String endereco_desejado) {
            this.endereco_desejado = endereco_desejado;
        }

        public double getLat_partida() {
            return lat_partida;
        }

        public void setLat_partida(double lat_partida) {
            this.lat_partida = lat_partida;
        }

        public double getLng_partida() {
            return lng_partida;
        }

        public void setLng_partida(double lng_partida) {
            this.lng_partida = lng_partida;
        }

        public double getLat_desejado() {
            return lat_desejado;
        }

        public void setLat_desejado(double lat_desejado) {
            this.lat_desejado = lat_desejado;
        }

        public double getLng_desejado() {
            return lng_desejado;
        }

        public void setLng_desejado(double lng_desejado) {
            this.lng_desejado = lng_desejado;
        }

        /**
         * Each call builds a new object, so comparisons between results depend on
         * LatLongObj.equals.
         */
        public LatLongObj getLatLongObjPartida() {
            return new LatLongObj(lat_partida, lng_partida);
        }

        public LatLongObj getLatLongObjDesejado() {
            return new LatLongObj(lat_desejado, lng_desejado);
        }

        public LatLng getLatLongDesejado() {
            return new LatLng(lat_desejado, lng_desejado);
        }

        public String getBairro_partida() {
            return bairro_partida;
        }

        public void setBairro_partida(String bairro_partida) {
            this.bairro_partida = bairro_partida;
        }

        public String getBairro_desejado() {
            return bairro_desejado;
        }

        public void setBairro_desejado(String bairro_desejado) {
            this.bairro_desejado = bairro_desejado;
        }

        public String getCidade_partida() {
            return cidade_partida;
        }

        public void setCidade_partida(String cidade_partida) {
            this.cidade_partida = cidade_partida;
        }

        public String getCidade_desejado() {
            return cidade_desejado;
        }

        public void setCidade_desejado(String cidade_desejado) {
            this.cidade_desejado = cidade_desejado;
        }

        public String getUf_partida() {
            return uf_partida;
        }

        public void setUf_partida(String uf_partida) {
            this.uf_partida = uf_partida;
        }

        public String getUf_desejado() {
            return uf_desejado;
        }

        public void setUf_desejado(String uf_desejado) {
            this.uf_desejado = uf_desejado;
        }

        public String getApelido_endereco_partida() {
            return apelido_endereco_partida;
        }

        public void setApelido_endereco_partida(String apelido_endereco_partida) {
            this.apelido_endereco_partida = apelido_endereco_partida;
        }

        public String getApelido_endereco_desejado() {
            return apelido_endereco_desejado;
        }

        public void setApelido_endereco_desejado(String apelido_endereco_desejado) {
            this.apelido_endereco_desejado = apelido_endereco_desejado;
        }

        /**
         * Builds a new HistoricoEndereco with a null tag on every call, so tagging one result
         * leaves the others untouched.
         */
        public HistoricoEndereco getPartidaHistoricoEndereco() {
            return new HistoricoEndereco(getLat_partida(), getLng_partida(), getEndereco_partida(), getBairro_partida(),
                    getCidade_partida(), getUf_partida(), getApelido_endereco_partida());
        }

        public HistoricoEndereco getDesejadoHistoricoEndereco() {
            return new HistoricoEndereco(getLat_desejado(), getLng_desejado(), getEndereco_desejado(), getBairro_desejado(),
                    getCidade_desejado(), getUf_desejado(), getApelido_endereco_desejado());
        }

        @NonNull
        @Override
        public String toString() {
            // A new Gson instance is created on each call.
            return new Gson().toJson(this);
        }
    }
}
