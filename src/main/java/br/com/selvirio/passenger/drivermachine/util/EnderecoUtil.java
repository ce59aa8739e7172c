/*
 * Keeps two static caches, the states keyed by sigla and the cities of each state, which fill
 * asynchronously from the callbacks of UFService and CidadeService. The state and city lookups
 * here read only those caches and return null or an empty value until the matching request has
 * succeeded, so setListaUFs must run first, then setCidadesFromUF or getCidadeIDFromTextos for a
 * given state. The other methods work on the user's saved addresses held by ListaEnderecosObj's
 * static response: they sort and filter them by distance, match them against an address, and
 * rebuild the stored array when an entry is added, replaced or removed. A CEP is mapped to a state
 * through a range table read from resources, and a geocoded address is turned into a GPSDataObj.
 */
package br.com.selvirio.passenger.drivermachine.util;

import android.content.Context;
import android.os.SystemClock;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.mapa.ICallbackAddress;
import br.com.selvirio.passenger.drivermachine.obj.json.CidadeObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.UFObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.CidadeService;
import br.com.selvirio.passenger.drivermachine.servico.ListarEnderecosService;
import br.com.selvirio.passenger.drivermachine.servico.UFService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnderecoUtil {

    /**
     * Filled only by the success callback in setListaUFs; most lookups below return null, "" or an
     * empty array while it is empty.
     */
    private static HashMap<String, UFObj.UFJson> listaUFs = new HashMap<String, UFObj.UFJson>();

    /**
     * A sigla becomes a key only after a successful city response, so containsKey also means
     * "already loaded".
     */
    private static HashMap<String, CidadeObj.CidadeJson[]> listaCidadesPorUF = new HashMap<String, CidadeObj.CidadeJson[]>();

    /**
     * Starts empty, so getUFByCEP returns "" until setListaUFs has run once with a non-null
     * context.
     */
    private static String[] ufs_ceps = new String[0];

    public static void setListaUFs(final Context context){

       // Once states are cached the method does nothing; calls made before the first response
       // arrives each send another request.
       if (listaUFs.size() > 0) {
           return;
       }

        if (context == null) {
            return;
        }

        // Read synchronously before the request, so CEP lookup works even if the state request
        // later fails.
        ufs_ceps = context.getResources().getStringArray(R.array.ufs_cep);

        UFService ufService = new UFService(context, new ICallback() {
            @Override
            public void callback(String action, Serializable json) {

                // A null or unsuccessful response leaves the cache as it was, so a later call to
                // setListaUFs tries again.
                if (json == null) {
                    return;
                }

                UFObj objJson = (UFObj) json;

                if (!objJson.isSuccess()) {
                    return;
                }

                // The map is cleared only here, after a successful response, so a failed reload
                // never empties it.
                listaUFs.clear();

                for (UFObj.UFJson obj : objJson.getResponse()) {
                    listaUFs.put(obj.getSigla(), obj);
                }

            }
        });

        UFObj ufObj = new UFObj();
        // Progress and error display are off, so a failure produces no visible feedback.
        ufService.setShowProgress(false);
        ufService.setShowError(false);
        ufService.enviar(ufObj);
    }

    public static CidadeObj.CidadeJson[] getCidadesFromUF(String uf) {
       // Returns null both for an unknown sigla and for one whose cities are not loaded yet.
       return listaCidadesPorUF.get(uf);
    }
    public static CidadeService setCidadesFromUF(final Context context, final String uf, final ICallback callback) {

        // Every early exit returns null: no context, empty sigla, states not loaded, unknown
        // sigla, or cities already cached.
        if (context == null) {
            return null;
        }

        if (Util.ehVazio(uf)) {
            return null;
        }

        if (listaUFs.size() == 0) {
            return null;
        }

        if (!listaUFs.containsKey(uf)) {
            return null;
        }

        // Already cached: the callback runs at once on the calling thread and no request is sent.
        if (listaCidadesPorUF.containsKey(uf)) {
            if (callback != null) {
                callback.callback(null, null);
            }
           return null;
        }

        CidadeService servico = new CidadeService(context, new ICallback() {
            @Override
            public void callback(String action, Serializable json) {

                if (json == null) {
                    return;
                }

                CidadeObj objJson = (CidadeObj) json;

                // The callback runs after any non-null response, failed or not, and always
                // receives (null, null), so callers re-read the cache with getCidadesFromUF.
                if (objJson.isSuccess()) {
                    listaCidadesPorUF.put(uf, objJson.getResponse());
                }

                if (callback != null) {
                    callback.callback(null, null);
                }
            }
        });

        servico.setShowProgress(false);
        servico.setShowError(false);
        CidadeObj obj = new CidadeObj();
        // The request is sent with the state's server id, not its sigla.
        obj.setUf_id(listaUFs.get(uf).getId());
        servico.enviar(obj);

        return servico;
    }

    public static String getCidadeIDFromTextos(Context context, String cidade, final String uf){


        if (listaUFs.size() == 0) {
            return null;
        }

        if (Util.ehVazio(cidade) ) {
            return null;
        }

        if (Util.ehVazio(uf)) {
            return null;
        }

        boolean aguardarCallback = false;

        // Cities not cached yet: start the request and poll the cache once per second, blocking
        // the calling thread. If the array lands about 2.5 s in, polls 1 to 3 find null and sleep,
        // and poll 4 finds it and exits without sleeping. A failed response never adds the key, so
        // all 20 polls run and null is returned.
        if (!listaCidadesPorUF.containsKey(uf)) {
            setCidadesFromUF(context, uf, null);
            aguardarCallback = true;

            // Espera no máximo 20s pela resposta do serviço
            int cyclesRemaining = 20;

            while (aguardarCallback && cyclesRemaining > 0) {
                if (listaCidadesPorUF.get(uf) == null) {
                    aguardarCallback = true;
                }
                else {
                    aguardarCallback = false;
                }

                if (aguardarCallback) {
                    SystemClock.sleep(1000);
                }

                cyclesRemaining--;

            }
        }

        if (aguardarCallback) {
            return null;
        }

        CidadeObj.CidadeJson[] listaCidades = listaCidadesPorUF.get(uf);

        if (listaCidades == null || listaCidades.length == 0) {
            return null;
        }

        // Both names are upper-cased so case is ignored; the id of the first city with an equal
        // name is returned.
        cidade = cidade.toUpperCase();

        for (CidadeObj.CidadeJson obj : listaCidades) {

            if (cidade.equals(obj.getNome_cidade().toUpperCase())) {
                return obj.getId();
            }
        }

        return null;
    }

    public static String getIdFromUF(String sigla) {
        if (listaUFs.size() == 0) {
            return null;
        }

        if (Util.ehVazio(sigla)) {
            return null;
        }

        if (listaUFs.get(sigla) == null) {
            return null;
        }

        return listaUFs.get(sigla).getId();
    }

    public static String[] getStringArrayUFs(){

        if (listaUFs.size() == 0) {
            return new String[0];
        }

        String[] array = new String[listaUFs.size()];

        int i = 0;

        for (Map.Entry<String, UFObj.UFJson> listaUF : listaUFs.entrySet()){
            // Each item reads "sigla - nome". Since the sigla leads, sorting the strings orders
            // them by sigla, e.g. "BA - Bahia" before "SP - São Paulo".
            array[i] = listaUF.getKey() + " - " + listaUF.getValue().getNome();
            i++;
        }

        Arrays.sort(array);

        return array;

    }

    public static void buscarCoordenadasFromEndereco(Context context, String endereco, final ICallback callback){

        LocationGooglePlayRetriever.getInstance(context).getEndereco(context, endereco, false, new ICallbackAddress() {

            @Override
            public void callback(EnderecoObj enderecoObj) {

                // && binds tighter than ||, so a null result or one at exactly 0,0 is reported as
                // not found with (null, null).
                if (enderecoObj == null || enderecoObj.getLat().doubleValue() == 0 && enderecoObj.getLng().doubleValue() == 0){
                    callback.callback(null, null);
                }
                //Foi encontrado?
                else {
                    // The GPSDataObj constructor takes longitude first here; the callback must be
                    // non-null.
                    GPSDataObj gps = new GPSDataObj(enderecoObj.getLng().doubleValue(), enderecoObj.getLat().doubleValue());
                    callback.callback(null, gps);
                }
            }
        });
    }




    /**
     * Carrega os endereços do usuário, calcula a distância de cada um até as coordenadas
     * informadas e os retorna em ordem de proximidade, limitados pelo raio.
     *
     * @param   context base do sistema
     * @param   coordenadas coordenadas do usuario
     * @param   raio limite de exibição
     * @return  Array de endereços
     */
    public static ListaEnderecosObj.EnderecoJson[] getMeusEnderecosProximos(Context context, LatLng coordenadas, double raio) {

        // sem coordenadas, retorna a lista sem filtrar
        ListaEnderecosObj.EnderecoJson[] enderecoJsons = ListaEnderecosObj.getStaticResponse(context);
        // Without coordinates the stored list comes back unsorted and unfiltered.
        if (coordenadas == null) {
            return enderecoJsons;
        }

        final GPSDataObj gpsObj = new GPSDataObj(coordenadas);

        // Arrays.asList is a view over enderecoJsons, so the sort below reorders that array in
        // place.
        List<ListaEnderecosObj.EnderecoJson> lista = Arrays.asList(enderecoJsons);

        for (ListaEnderecosObj.EnderecoJson enderecoJson : lista) {
            // Each entry stores its distance to the user; the counting loops below read these
            // values.
            enderecoJson.setDistancia(Util.calcularDistanciaMetrosByLongLat(gpsObj.getLongitude(), enderecoJson.getLng(),
                    gpsObj.getLatitude(), enderecoJson.getLat()));
        }

        // The comparator recomputes and stores the distance on every comparison and orders entries
        // by ascending distance.
        Collections.sort(lista, new Comparator<ListaEnderecosObj.EnderecoJson>() {

            public double getDistancia(ListaEnderecosObj.EnderecoJson enderecoJson) {

                double distanciaCalculada = Util.calcularDistanciaMetrosByLongLat(gpsObj.getLongitude(), enderecoJson.getLng(),
                                    gpsObj.getLatitude(), enderecoJson.getLat());

                enderecoJson.setDistancia(distanciaCalculada);

                return distanciaCalculada;
            }

            @Override
            public int compare(ListaEnderecosObj.EnderecoJson o1, ListaEnderecosObj.EnderecoJson o2) {
                return getDistancia(o1) - getDistancia(o2) < 0 ? -1 : 1;
            }
        });

        // Two passes: the first counts the entries within raio to size the result, and the second
        // copies them in sorted order. Example: with raio 500 and distances 120, 480 and 900, the
        // result has length 2.
        int arrayCount = 0;

        for (ListaEnderecosObj.EnderecoJson enderecoJson : lista) {
            if (enderecoJson.getDistancia() <= raio) {
                arrayCount += 1;
            }
        }

        ListaEnderecosObj.EnderecoJson[] arrayList = new ListaEnderecosObj.EnderecoJson[arrayCount];

        arrayCount = 0;

        for (ListaEnderecosObj.EnderecoJson enderecoJson : lista) {
            if (enderecoJson.getDistancia() <= raio) {
                arrayList[arrayCount] = enderecoJson;
                arrayCount += 1;
            }
        }


        return arrayList;
    }

    public static boolean isFavoritado(ListaEnderecosObj.EnderecoJson enderecoAtual, Context context) {

        ListaEnderecosObj.EnderecoJson[] enderecoJsons = ListaEnderecosObj.getStaticResponse(context);

        for (int i = 0; i < enderecoJsons.length; i++) {

            if (enderecoJsons[i].getLat() == enderecoAtual.getLat()) {
                enderecoJsons[i].getLng();
                enderecoAtual.getLng();
            }

            // A saved entry matches when both endereco and bairro texts are equal, or when lat and
            // lng are both equal by equals; the first match returns true.
            if (enderecoJsons[i].getEndereco().equals(enderecoAtual.getEndereco()) && enderecoJsons[i].getBairro().equals(enderecoAtual.getBairro())) {
                return true;
            }

            if (enderecoJsons[i].getLat().equals(enderecoAtual.getLat()) && enderecoJsons[i].getLng().equals(enderecoAtual.getLng())) {
                return true;
            }
        }

        return false;
    }




    public static ListaEnderecosObj.EnderecoJson getFavoritoPeloLatLng(Context context, double latitude, double longitude) {

        ListaEnderecosObj.EnderecoJson[] enderecoJsons = ListaEnderecosObj.getStaticResponse(context);

        for (int i = 0; i < enderecoJsons.length; i++) {

            // Returns the first saved entry whose computed distance to the given point is below 1,
            // or null when none is.
            if (Util.calcularDistanciaMetrosByLongLat(enderecoJsons[i].getLng(), longitude, enderecoJsons[i].getLat(), latitude) < 1) {
                return enderecoJsons[i];
            }

        }

        return null;
    }

    public static ListaEnderecosObj.EnderecoJson[] getMeusEnderecosDesejados(Context context, LatLng latLng, double distanciaCorte){

        ListaEnderecosObj.EnderecoJson[] enderecoJsons = ListaEnderecosObj.getStaticResponse(context);

        // latLng is only checked for null; filtering reads the distancia already stored on each
        // entry, keeping those at or beyond distanciaCorte.
        if (latLng == null) {
            return enderecoJsons;
        }

        List<ListaEnderecosObj.EnderecoJson> lista = Arrays.asList(enderecoJsons);

        int arrayCount = 0;

        for (ListaEnderecosObj.EnderecoJson enderecoJson : lista) {
            if (enderecoJson.getDistancia() >= distanciaCorte) {
                arrayCount += 1;
            }
        }

        ListaEnderecosObj.EnderecoJson[] arrayList = new ListaEnderecosObj.EnderecoJson[arrayCount];

        arrayCount = 0;

        for (ListaEnderecosObj.EnderecoJson enderecoJson : lista) {
            if (enderecoJson.getDistancia() >= distanciaCorte) {
                arrayList[arrayCount] = enderecoJson;
                arrayCount += 1;
            }
        }

        return arrayList;
    }

    public static ListaEnderecosObj.EnderecoJson[] getMeusEnderecos(Context context){

        return ListaEnderecosObj.getStaticResponse(context);
    }

    public static void setMeusEnderecos(Context context){

        if (context == null) {
            return;
        }


        ClienteSetupObj clienteSetupObj = ClienteSetupObj.carregar(context);

        // Without a client id the cached list becomes empty and no request is sent.
        if (Util.ehVazio(clienteSetupObj.getClienteID())) {
            ListaEnderecosObj.setStaticResponse(new ListaEnderecosObj.EnderecoJson[0]);
            return;
        }

        // The service gets a null callback, so nothing in this method stores the response; the
        // request carries the registration id as user_id and the client id.
        ListarEnderecosService servico = new ListarEnderecosService(context, null);
        servico.setShowProgress(false);
        servico.setShowError(false);

        ConfiguracaoObj configuracao = ConfiguracaoObj.carregar(context) ;

        ListaEnderecosObj obj = new ListaEnderecosObj();
        obj.setUser_id(configuracao.getRegistroServidor().getRegistrationID());
        obj.setCliente_id(clienteSetupObj.getClienteID());
        servico.enviar(obj);
    }

    public static String isMeuEndereco (Context context, EnderecoObj enderecoObj){

        if (enderecoObj == null) {
            return "";
        }

        ListaEnderecosObj.EnderecoJson[] listaMeusEnderecos = EnderecoUtil.getMeusEnderecos(context);
        String endereco_id = "";
        String endereco_apelido = "";

        for (ListaEnderecosObj.EnderecoJson endereco : listaMeusEnderecos) {

            // The first saved entry accepted by EnderecoObj.match wins. The result is
            // "id#apelido", e.g. "12#Casa", or "" when nothing matches or the matched id is empty.
            if (enderecoObj.match(endereco)) {
                endereco_apelido = endereco.getApelido();
                endereco_id = endereco.getId();
                break;
            }
        }

        if (Util.ehVazio(endereco_id)) {
            return "";
        }
        else {
            return endereco_id + "#" + endereco_apelido;
        }



    }

    public static void excluirListaEnderecos(Context context, String id) {

        if (Util.ehVazio(id)) {
            return;
        }


        ListaEnderecosObj.EnderecoJson[] jsonArrayAntigo = EnderecoUtil.getMeusEnderecos(context);

        List<ListaEnderecosObj.EnderecoJson> novaLista = new ArrayList<ListaEnderecosObj.EnderecoJson>();

        // Every entry with this id is dropped, duplicates included, and the stored list is
        // replaced even when nothing was removed.
        for (ListaEnderecosObj.EnderecoJson endereco : jsonArrayAntigo) {
            if (!id.equals(endereco.getId())) {
                novaLista.add(endereco);
            }
        }

        ListaEnderecosObj.EnderecoJson[] array = new ListaEnderecosObj.EnderecoJson[novaLista.size()];

        int count = 0;

        for (ListaEnderecosObj.EnderecoJson endereco : novaLista) {
            array[count] = endereco;
            count++;
        }

        ListaEnderecosObj.setStaticResponse(array);

    }

    /**
     * Insere o novo endereço na lista ou substitui o de mesmo id
     *
     * @param context
     * @param enderecoObj
     * @param insert
     */
    public static void atualizarListaEnderecos(Context context, TratarEnderecoObj.MeuEnderecoObj enderecoObj, boolean insert) {

        if (enderecoObj == null) {
            return;
        }

        ListaEnderecosObj.EnderecoJson[] jsonArrayAntigo = EnderecoUtil.getMeusEnderecos(context);

        List<ListaEnderecosObj.EnderecoJson> novaLista = new ArrayList<ListaEnderecosObj.EnderecoJson>();

        // Insert appends without checking ids. Update replaces each entry whose id equals the new
        // one and leaves the list unchanged when none does.
        if (insert) {
            for(ListaEnderecosObj.EnderecoJson endereco : jsonArrayAntigo) {
                novaLista.add(endereco);
            }

            novaLista.add(preencherEnderecoJson(enderecoObj));
        }
        else {


            for (ListaEnderecosObj.EnderecoJson endereco : jsonArrayAntigo) {
                if (endereco.getId().equals(enderecoObj.getId())) {
                    ListaEnderecosObj.EnderecoJson enderecoJson = preencherEnderecoJson(enderecoObj);
                    novaLista.add(enderecoJson);
                } else {
                    novaLista.add(endereco);
                }
            }

        }

        // The rebuilt list is copied into a new array that becomes the stored list.
        ListaEnderecosObj.EnderecoJson[] array = new ListaEnderecosObj.EnderecoJson[novaLista.size()];

        int count = 0;

        for (ListaEnderecosObj.EnderecoJson endereco : novaLista) {
            array[count] = endereco;
            count++;
        }

        ListaEnderecosObj.setStaticResponse(array);


    }

    private static ListaEnderecosObj.EnderecoJson preencherEnderecoJson (TratarEnderecoObj.MeuEnderecoObj enderecoObj) {

        ListaEnderecosObj.EnderecoJson endereco = new ListaEnderecosObj.EnderecoJson();
        endereco.setApelido(enderecoObj.getApelido());
        endereco.setBairro(enderecoObj.getBairro());
        endereco.setCep(enderecoObj.getCep());

        // City names given as text are stored directly. Otherwise nested Cidade and UF objects are
        // built, with the UF holding only its id. If getCidade is null, no city is set at all.
        if (!Util.ehVazio(enderecoObj.getNome_cidade())) {
            endereco.setNomeCidade(enderecoObj.getNome_cidade());
            endereco.setNomeUf(enderecoObj.getNome_uf());

        }
        else {
            ListaEnderecosObj.Cidade cidade = new ListaEnderecosObj.Cidade();

            if (enderecoObj.getCidade() != null) {
                cidade.setId(enderecoObj.getCidade().getId());
                cidade.setNome_cidade(enderecoObj.getCidade().getNome_cidade());

                ListaEnderecosObj.UF uf = new ListaEnderecosObj.UF();
                // Any exception while converting the UF id is ignored, leaving a UF without an id
                // still attached to the city.
                try {
                    uf.setId(String.valueOf(enderecoObj.getCidade().getUf_id()));
                }
                catch (Exception e) {

                }
                cidade.setUf(uf);

                endereco.setCidade(cidade);
            }
        }

        endereco.setCliente_id(enderecoObj.getCliente_id());
        endereco.setComplemento(enderecoObj.getComplemento());
        endereco.setEndereco(enderecoObj.getEndereco());
        endereco.setId(enderecoObj.getId());
        endereco.setLat(enderecoObj.getLat());
        endereco.setLng(enderecoObj.getLng());

        return endereco;
    }

    public static String getUFByCEP (String cep) {

        String estado = "";

        // The cleaned CEP must parse as an int, so leading zeros drop: "01234" becomes 1234.
        cep = Util.apenasAlfanumericos(cep);

        try {
            int cepNumerico = Integer.parseInt(cep);

            for (String infoUFCep : ufs_ceps) {
                // Each table entry is split on "/" into start, end and sigla. The first entry
                // whose inclusive range holds the CEP wins: an entry 100/199/XX would match 150.
                String[] faixaCep = infoUFCep.split("/");

                int cepInicio = Integer.parseInt(faixaCep[0]);
                int cepFim = Integer.parseInt(faixaCep[1]);

                if (cepNumerico >= cepInicio && cepNumerico <= cepFim) {
                    estado = faixaCep[2];
                    break;
                }
            }
        }
        catch (Exception e) {

        }

        return estado;

    }

    public static String getUFFromAdministrativeArea (String administrativeArea) {

        if (Util.ehVazio(administrativeArea)) {
            return "";
        }
        else {

            // Both sides are upper-cased with the Brazilian locale. The sigla of the first state
            // whose name matches is returned, or "" when none does or states are not loaded.
            administrativeArea = administrativeArea.toUpperCase(Util.getBrasilLocale());

            for (String uf : listaUFs.keySet()) {
               String nome = listaUFs.get(uf).getNome();

               if (administrativeArea.equals(nome.toUpperCase(Util.getBrasilLocale()))) {
                   return uf;
               }
            }

            return "";

        }
    }

}
