/*
 * Holds one postal address (street, number, neighborhood, city, state code, postal code, country,
 * coordinates and place id) and fills it from several sources: a geocoding JSON reply, an Android
 * Address, a Places result, a GPS lookup, another address or a history entry. Lazily created
 * static instances for origin, destination and search let screens share one mutable object each.
 * Most loaders can first blank every field with apagar and then set what the source gives, and
 * several call montarEnderecoCompleto to rebuild the one-line endereco from the parts. Coordinate
 * and GPS lookups answer through callbacks that write into this object before the caller's
 * callback runs.
 */
package br.com.selvirio.passenger.drivermachine.obj.telas;

import android.content.Context;
import android.location.Address;

import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.mapa.ICallbackAddress;
import br.com.selvirio.passenger.drivermachine.obj.json.GeocodeObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteHistoricoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.LocationGooglePlayRetriever;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Equality is decided by coordinates alone through getLatLng, so two addresses with different text
 * but the same position compare equal.
 */
public class EnderecoObj implements Serializable {

    private static final long serialVersionUID = -8246621030066547265L;

    /**
     * One-line form of the address, either rebuilt by montarEnderecoCompleto or taken from a
     * source's formatted text.
     */
    protected String endereco;
    protected String numero;
    protected String logradouro;
    protected String bairro;
    protected String complemento;
    protected String cep;
    protected String cidade;
    protected String apelido;
    protected String uf;
    /**
     * Boxed, but getCidadeID reports null as 0 and apagar stores 0, so 0 is what definirCidadeId
     * treats as an unknown city.
     */
    protected Integer cidadeID;
    protected Double lat;
    protected Double lng;
    protected String pais;
    /**
     * setInstance resets this flag to false, while clone and copyDataFrom carry the source's value
     * over.
     */
    protected Boolean fromGPS = false;
    protected String place_id;

    //Indica se o endereço é de origem (true) ou de destino (false)
    private boolean isEnderecoOrigem; 
    /**
     * Set to false only when a shared instance is created; objects made by clone leave it null, so
     * isNovo can return null.
     */
    private Boolean novo;

    private static EnderecoObj instanceDestino;
    private static EnderecoObj instanceOrigem;
    private static EnderecoObj instanceAux;
    
	protected EnderecoObj() {
    }

    /**
     * Synchronized so concurrent callers get one origin and one destination object; each call also
     * rewrites isEnderecoOrigem, so a flag changed through setIsEnderecoOrigem is restored the
     * next time the instance is fetched.
     */
    private static synchronized EnderecoObj getInstance(boolean isEnderecoDestino) {
    	
        if (isEnderecoDestino) {
            if (instanceDestino == null) {
            	instanceDestino = new EnderecoObj();
            	instanceDestino.setNovo(false);
            }
            
            instanceDestino.isEnderecoOrigem = false;
            return instanceDestino;
            
        } else {
            if (instanceOrigem == null) {
                instanceOrigem = new EnderecoObj();
                instanceOrigem.setNovo(false);
            }
            
            instanceOrigem.isEnderecoOrigem = true;
            return instanceOrigem;
        }
    }
    
    public static EnderecoObj getInstanceDestino() {
    	return getInstance(true);
    }
    
    public static EnderecoObj getInstanceOrigem() {
    	return getInstance(false);
    }
    
    /**
     * Separate from the origin/destination pair and never sets isEnderecoOrigem, so it keeps
     * whatever value was last copied into it.
     */
    public static EnderecoObj getInstanceSearch() {
    	if (instanceAux == null) {
            instanceAux = new EnderecoObj();
            instanceAux.setNovo(false);
        }
        
        return instanceAux;
    }

	public boolean isEnderecoOrigem() {
		return isEnderecoOrigem;
	}

	public void setIsEnderecoOrigem(boolean isEnderecoOrigem) {
		this.isEnderecoOrigem = isEnderecoOrigem;
	}
	
    /**
     * Strings become empty rather than null, cidadeID becomes 0 and coordinates 0.0; fromGPS, novo
     * and isEnderecoOrigem keep their values.
     */
    public void apagar() {
        this.pais = "";
        this.uf = "";
        this.logradouro = "";
        this.apelido= "";
        this.numero= "";
        this.cidade="";
        this.cep = "";
        this.complemento = "";
        this.bairro = "";
        this.endereco = "";
        this.place_id = "";
        this.cidadeID = 0;
        this.lat = this.lng = 0.0;
    }

    /**
     * Copies through the source's getters, so cep arrives already passed through
     * Util.apenasAlfanumericos and a null cidadeID arrives as 0; novo is not copied and fromGPS is
     * forced to false.
     */
    public void setInstance(EnderecoObj enderecoObj) {
        apagar();

        this.endereco = enderecoObj.getEndereco();
        this.numero = enderecoObj.getNumero();
        this.isEnderecoOrigem = enderecoObj.isEnderecoOrigem;
        this.bairro = enderecoObj.getBairro();
        this.complemento = enderecoObj.getComplemento();
        this.cep = enderecoObj.getCep();
        this.cidade = enderecoObj.getCidade();
        this.apelido = enderecoObj.getApelido();
        this.uf = enderecoObj.getUf();
        this.cidadeID = enderecoObj.getCidadeID();
        this.lat = enderecoObj.getLat();
        this.lng = enderecoObj.getLng();
        this.logradouro = enderecoObj.getLogradouro();
        this.pais = enderecoObj.getPais();
        this.fromGPS = false;
        this.place_id = enderecoObj.getPlace_id();
    }

    @Override
    public EnderecoObj clone() {
        EnderecoObj endObj = new EnderecoObj();
        endObj.setEndereco(this.endereco);
        endObj.setBairro(this.bairro);
        endObj.setComplemento(this.complemento);
        endObj.setCep(this.cep);
        endObj.setCidade(this.cidade);
        endObj.setApelido(this.apelido);
        endObj.setUf(this.uf);
        endObj.setNumero(this.numero);
        endObj.setLogradouro(this.logradouro);
        endObj.setCidadeID(this.cidadeID);
        endObj.setLat(this.lat);
        endObj.setLng(this.lng);
        endObj.setFromGPS(this.fromGPS);
        endObj.setIsEnderecoOrigem(this.isEnderecoOrigem);
        endObj.setPais(this.pais);
        endObj.setPlace_id(this.place_id);
        return endObj;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    /**
     * Only the returned value is filtered; the stored field keeps the text exactly as it was set.
     */
    public String getCep() {
        return Util.apenasAlfanumericos(cep);
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }
    
    public Integer getCidadeID() {
    	return cidadeID == null ? 0 : cidadeID;
    }

	public void setCidadeID(Integer cidadeID) {
		this.cidadeID = cidadeID;
	}

	public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getApelido() {
        return apelido;
    }

    public void setApelido(String apelido) {
        this.apelido = apelido;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    /**
     * With a null reply and limparCampos false the object comes back unchanged; fields are only
     * set when the reply's status is OK, and any exception is logged while the fields set before
     * it stay in place.
     */
    public EnderecoObj carregarJsonFromGeocode(JSONObject jsonObject, boolean limparCampos) {
    	if (limparCampos) {
            apagar();
        }

        if (jsonObject == null) {
            return this;
        }

        GeocodeObj geo = new GeocodeObj();

        geo.getAddress(jsonObject, 9);

        try {
            if (geo.getStatus().equalsIgnoreCase("OK")) {
                setPais(geo.getCountry());

                // Neighborhood falls back in order: neighborhood, then administrative area level
                // 3, then sublocality.
                setBairro(Util.ehVazio(geo.getNeighborhood()) ? geo.getAdministrative_area_level_3() : geo.getNeighborhood());
                if (Util.ehVazio(getBairro())) {
                    setBairro(geo.getSublocality());
                }

                setCep(geo.getPostal_code());

                // City uses administrative area level 2 unless it is empty, in which case locality
                // is used.
                setCidade(Util.ehVazio(geo.getAdministrative_area_level_2()) ? geo.getLocality() : geo.getAdministrative_area_level_2());

                // Verifica se a api retornou alguma sigla de estado válida
                setUf(geo.getAdministrative_area_level_1_ShortName());

                // State code falls back from the short name, to a code mapped from the long name,
                // to one found from the postal code.
                if (Util.ehVazio(getUf())) {
                    setUf(EnderecoUtil.getUFFromAdministrativeArea(geo.getAdministrative_area_level_1_LongName()));
                }

                if (Util.ehVazio(getUf())) {
                    // Procura a sigla pelo CEP
                    setUf(EnderecoUtil.getUFByCEP(getCep()));
                }

                setNumero(geo.getStreet_number());

                // With a street name the one-line text is rebuilt from the parts, so numero,
                // bairro, cidade, uf and pais must already be set above.
                if (!Util.ehVazio(geo.getRoute())) {
                    setLogradouro(geo.getRoute());
                    montarEnderecoCompleto();

                } else if (!Util.ehVazio(geo.getFormatted_address())) {

                    // Example: "Rua A, 100 - Centro, Cidade - UF, 12345-678, Brasil" gives
                    // logradouro "Rua A" and, after cutting at the last comma, endereco "Rua A,
                    // 100 - Centro, Cidade - UF, 12345-678".
                    String enderecoCompleto = geo.getFormatted_address();

                    String[] tokens = enderecoCompleto.split(",");

                    if (tokens != null && tokens.length > 0) {
                        setLogradouro(tokens[0]);

                        int fim = geo.getFormatted_address().lastIndexOf(",");

                        setEndereco(geo.getFormatted_address().substring(0, fim));
                        
                        // The inner catch keeps a failed cut, such as a negative end index, from
                        // reaching the outer catch, so coordinates and place id are still set.
                        try {
                        	// Remove o CEP do final do endereço, quando presente
                        	String suposto_cep = tokens[tokens.length - 2].trim();
                        	// Continuing the example, tokens[length-2] is "12345-678" (nine
                        	// characters, hyphen at index 5); the last hyphen in endereco is that
                        	// one, and cutting seven characters before it drops ", 12345" to leave
                        	// "Rua A, 100 - Centro, Cidade - UF".
                        	if (suposto_cep.length() == 9 && "-".equals(suposto_cep.substring(5, 6))) {
                        		int inicio_2 = endereco.lastIndexOf("-");
                                
                        		setEndereco(endereco.substring(0, inicio_2 - 7));
                        	}
                        } catch (Exception e) {
                        	// Mantém o endereço sem remover o CEP
                        }
                    } else {
                        setEndereco(geo.getFormatted_address());
                    }

                } else {
                    // Reached only when both route and formatted address are empty; an
                    // establishment name then serves as the street, with the number appended after
                    // a comma when present.
                    if (!Util.ehVazio(geo.getEstablishment())) {
                        setLogradouro(geo.getEstablishment());
                        setEndereco(geo.getEstablishment() + (Util.ehVazio(geo.getStreet_number()) ? "" : ", " + geo.getStreet_number()));

                    } else if (!Util.ehVazio(geo.getRoute())) {
                        setLogradouro(geo.getRoute());
                        setEndereco(geo.getRoute() + (Util.ehVazio(geo.getStreet_number()) ? "" : ", " + geo.getStreet_number()));
                    }
                }

                // For state DF the sublocality level 5 is put in front, e.g. "Q1" and route "R"
                // give logradouro "Q1 - R" and endereco prefixed with "Q1 - ".
                if ("DF".equalsIgnoreCase(getUf()) && !Util.ehVazio(geo.getSublocality_level_5())) {
                    setLogradouro(geo.getSublocality_level_5() + " - " + geo.getRoute());
                    setEndereco(geo.getSublocality_level_5() + " - " + getEndereco());
                }

                // Coordinates and place id come last, so an exception in any earlier step leaves
                // them as they were.
                setLat(Double.valueOf(geo.getGeometry().getLocation().getLat()));
                setLng(Double.valueOf(geo.getGeometry().getLocation().getLng()));
                setPlace_id(geo.getPlace_id());
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return this;
    }

    /**
     * Uses the Android Address fields; the state code is only filled from the postal code when uf
     * is empty, so with limparCampos false an existing uf is kept.
     */
    public EnderecoObj carregarFromGeocodeAddress(Address address, boolean limparCampos) {
        if (limparCampos) {
            apagar();
        }

        if (address == null) {
            return this;
        }

        setPais(address.getCountryName());

        setBairro(Util.ehVazio(address.getSubLocality()) ? address.getSubAdminArea() : address.getSubLocality());

        setCep(address.getPostalCode());

        setCidade(Util.ehVazio(address.getLocality()) ? address.getSubAdminArea() : address.getLocality());

        if (Util.ehVazio(getUf())) {
            // Procura a sigla pelo CEP
            setUf(EnderecoUtil.getUFByCEP(address.getPostalCode()));
        }

        setNumero(address.getSubThoroughfare());

        if (!Util.ehVazio(address.getThoroughfare())) {
            setLogradouro(address.getThoroughfare());
            montarEnderecoCompleto();

        } else if (!Util.ehVazio(address.getAddressLine(0))) {

            // Without a thoroughfare the first address line is kept whole as endereco and its
            // first comma segment becomes logradouro.
            String enderecoCompleto = address.getAddressLine(0);

            String[] tokens = enderecoCompleto.split(",");

            if (tokens != null && tokens.length > 0) {
                setLogradouro(tokens[0]);
            }

            setEndereco(address.getAddressLine(0));

        } else {
            setEndereco(address.getAddressLine(0));
        }

        // Latitude and longitude are taken from the Address as given, after the text fields.
        setLat(address.getLatitude());
        setLng(address.getLongitude());

        return this;
    }


    /**
     * The null check comes before apagar, so a null place leaves the object untouched even when
     * limparCampos is true.
     */
    public EnderecoObj carregarFromPlace(Place place, boolean limparCampos) {
        if (place == null) {
            return this;
        }

        if (limparCampos) {
            apagar();
        }

        Crashlytics.log("carregarFromPlace: " + place.toString());

        try {
            setLng(place.getLatLng().longitude);
            setLat(place.getLatLng().latitude);
            setApelido(place.getName().toString());
            setPlace_id(place.getId());

            String address = place.getAddress().toString();
            setEndereco(address);

            // Splits on commas and hyphens, so "Rua A - Centro, Cidade" gives logradouro "Rua A "
            // with the trailing space kept.
            String[] v = address.split(",|-");
            setLogradouro(v[0]);

            ListaEnderecosObj.EnderecoJson enderecoJson = new ListaEnderecosObj.EnderecoJson();
            // The full Places text is handed to EnderecoJson, whose parsed postal code, country,
            // neighborhood, city and state are read back below.
            enderecoJson.normalizarEnderecoPlaces(address);

            setCep(enderecoJson.getCep());
            setPais(enderecoJson.getPais());
            setBairro(enderecoJson.getBairro());

            // City and state come from the parsed names when a city name exists, otherwise from
            // the parsed city object and its state, if present.
            if (!Util.ehVazio(enderecoJson.getNomeCidade())) {
                setCidade(enderecoJson.getNomeCidade());
                setUf(enderecoJson.getNomeUf());
                    
            } else if (enderecoJson.getCidade() != null) {
                setCidade(enderecoJson.getCidade().getNome_cidade());

                if (enderecoJson.getCidade().getUf() != null) {
                    setUf(enderecoJson.getCidade().getUf().getSigla());
                }
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return this;
    }

    public Boolean isFromGPS() {
        return fromGPS;
    }

    public void setFromGPS(Boolean fromGPS) {
        this.fromGPS = fromGPS;
    }

	public Boolean isNovo() {
		return novo;
	}

	public void setNovo(Boolean novo) {
		this.novo = novo;
	}

    /**
     * Rebuilds endereco from the parts first, so the lookup uses the current fields and any
     * earlier one-line text is overwritten.
     */
    public void carregarCoordenadasFromEndereco(Context ctx, final ICallback callback) {
        montarEnderecoCompleto();

        Crashlytics.log("carregarCoordenadasFromEndereco: " + getLat() + "," + getLng() + "\n" + getEnderecoNumero());

        EnderecoUtil.buscarCoordenadasFromEndereco(ctx, endereco, new ICallback() {
            @Override
            public void callback(String chave, Serializable object) {
                boolean coordenadasAtualizadas = false;

                // instanceof is false for null, so a missing or other-typed result leaves lat and
                // lng unchanged.
                if (object != null && object instanceof GPSDataObj) {
                    GPSDataObj gpsData = (GPSDataObj) object;
                    setLat(gpsData.getLatitude());
                    setLng(gpsData.getLongitude());
                    coordenadasAtualizadas = true;
                }

                // The caller receives a null key and a Boolean telling whether the coordinates
                // were replaced.
                callback.callback(null, coordenadasAtualizadas);
            }
        });
    }

    /**
     * The retrieved address is copied into this object, then the retrieved object itself, not
     * this, is passed on; a null result leaves this object unchanged and the caller still gets
     * null.
     */
    public void carregarFromGPS(Context ctx, final ICallbackAddress callback) {
        LocationGooglePlayRetriever.getInstance(ctx).getEndereco(ctx, new ICallbackAddress() {
            @Override
            public void callback(EnderecoObj enderecoObj) {
                copyDataFrom(enderecoObj);
                callback.callback(enderecoObj);
            }
        });
    }

    /**
     * After apagar, pais is not copied and so ends up empty; novo and isEnderecoOrigem keep this
     * object's values, and cep is copied through the source's filtering getter.
     */
    public void copyDataFrom(EnderecoObj enderecoObj) {
        if (enderecoObj == null) {
            return;
        }

        apagar();

        setEndereco(enderecoObj.getEndereco());
        setBairro(enderecoObj.getBairro());
        setComplemento(enderecoObj.getComplemento());
        setCep(enderecoObj.getCep());
        setCidade(enderecoObj.getCidade());
        setUf(enderecoObj.getUf());
        setLogradouro(enderecoObj.getLogradouro());
        setCidadeID(enderecoObj.getCidadeID());
        setApelido(enderecoObj.getApelido());
        setNumero(enderecoObj.getNumero());
        setLat(enderecoObj.getLat());
        setLng(enderecoObj.getLng());
        setFromGPS(enderecoObj.isFromGPS());
        setPlace_id(enderecoObj.getPlace_id());
    }

    /**
     * Returns null for any position Util.invalidPosition rejects, so callers must handle a missing
     * LatLng.
     */
    public LatLng getLatLng() {
    	if (Util.invalidPosition(this)) {
    		return null;
    	}
        return new LatLng(lat, lng);
    }

    @Override
    public String toString() {
        return "Latitude:"+getLat() +"\nLongitude:"+ getLng();
    }
    
    /**
     * The only state this method writes to the object is cidadeID, looked up from city name and
     * state code when it is 0; any failure, such as a non-numeric id, is swallowed and cidadeID
     * stays as it was.
     */
    public void definirCidadeId(Context pAppCont){
    	
    	TratarEnderecoObj ender = new TratarEnderecoObj();
    	
		TratarEnderecoObj.Cidade cidadeJSON = ender.new Cidade();
		
		cidadeJSON.setNome_cidade(getCidade());
		
		try {
			if (getCidadeID() == null || getCidadeID() == 0) {
				String id = EnderecoUtil.getCidadeIDFromTextos(pAppCont, getCidade(), getUf());
				
				cidadeJSON.setId(id);
				setCidadeID(Integer.parseInt(cidadeJSON.getId()));
				
			} else {
				cidadeJSON.setId(String.valueOf(getCidadeID()));
			}
			
			cidadeJSON.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(getUf())));
			
		} catch (Exception e) {
		}
    }

    /**
     * Gives "Rua A, 100 - Centro", dropping missing number or neighborhood, or an empty string
     * when there is no street.
     */
    public String recuperarEnderecoPequenoParaVisualizar() {
        if (!Util.ehVazio(getLogradouro())) {
            return getLogradouro() + (Util.ehVazio(getNumero()) ? "" : ", " + getNumero()) + (Util.ehVazio(getBairro()) ? "" : " - " + getBairro());
        }
        return "";
    }

    public String recuperarLogradouroComNumero() {
        if (!Util.ehVazio(getLogradouro())) {
            return getLogradouro() + (Util.ehVazio(getNumero()) ? "" : ", " + getNumero());
        }

        return "";
    }

    /**
     * Prefers the stored one-line text; otherwise builds "Rua A, 100, Apto 1 - Centro, Cidade"
     * from the parts, and throws only when both endereco and logradouro are empty.
     */
    public String recuperarMelhorEnderecoParaVisualizar() throws Exception {
        if (!Util.ehVazio(getEndereco())) {
            return getEndereco();
        }

        if (Util.ehVazio(getLogradouro())) {
            throw new Exception("Endereço não disponível");
        }

        return getLogradouro() + (Util.ehVazio(getNumero()) ? "" : ", " + getNumero()) + (Util.ehVazio(getComplemento()) ? "" : ", " + getComplemento()) + (Util.ehVazio(getBairro()) ? "" : " - " + getBairro()) + (Util.ehVazio(getCidade()) ? "" : ", " + getCidade());
    }

    /**
     * Checks in order and stops at the first hit: same non-empty nickname, same street and number,
     * same compressed text, or exactly equal coordinates; any exception along the way yields
     * false.
     */
    public boolean match(ListaEnderecosObj.EnderecoJson enderecoCompleto) {
        if (enderecoCompleto == null) {
            return false;
        }

        try {
            String apelido = enderecoCompleto.getApelido();

            if (!Util.ehVazio(apelido) && apelido.equals(this.getApelido())) {
                return true;
            }

            //Compara logradouro e número do início do texto
            String[] dados = enderecoCompleto.getEndereco().split(",");

            // For "Rua A, 100, Centro" this compares "Rua A" and "100" with logradouro and numero,
            // ignoring case.
            if (dados.length > 1) {
                String log = dados[0].trim();
                String num = dados[1].trim();
                if (log.equalsIgnoreCase(this.logradouro) && num.equalsIgnoreCase(this.numero)) {
                    return true;
                }
            }

            // This object's text is shortened by Util.addressCompressor with limit 60 before the
            // case-insensitive comparison.
            if (enderecoCompleto.getEndereco().equalsIgnoreCase(Util.addressCompressor(this.endereco, 60))) {
                return true;
            }

            // Double.compare needs exact equality, so coordinates differing in the last digit do
            // not match.
            if (Double.compare(enderecoCompleto.getLat(), this.lat) == 0 && Double.compare(enderecoCompleto.getLng(), this.lng) == 0) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    /**
     * Example: "Rua A", "100", "Centro", "Cidade", "UF", "Brasil" give "Rua A, 100, Centro, Cidade
     * - UF, Brasil"; each empty part is skipped together with its separator.
     */
    public void montarEnderecoCompleto() {
        setEndereco(getLogradouro() +

                (Util.ehVazio(getNumero()) ? "" : ", " + getNumero()) +

                (Util.ehVazio(getBairro()) ? "" : ", " + getBairro()) +

                (Util.ehVazio(getCidade()) ? "" : ", " + getCidade()) +

                (Util.ehVazio(getUf()) ? "" : " - " + getUf()) +

                (Util.ehVazio(getPais()) ? "" : ", " + getPais())
        );
    }

    /**
     * Recuperar o logradouro e o numero do endereço
     *
     * @return String
     */
    public String getEnderecoNumero() {
        String resultado = getLogradouro();

        if (!Util.ehVazio(getNumero())) {
            resultado += ", " + getNumero();
        }

        return resultado;
    }

    /**
     * Gives "Centro - Cidade", or just the city when there is no neighborhood, which may itself be
     * null.
     */
    public String getBairroCidade() {
        if (!Util.ehVazio(bairro)) {

            String resultado = getBairro();

            if (!Util.ehVazio(getCidade())) {
                resultado += " - " + getCidade();
            }

            return resultado;

        } else {
            return getCidade();
        }
    }

    @Override
    public boolean equals(Object o) {

        if (o == null || !(o instanceof EnderecoObj)) {
            return false;
        }

        if (this == o) return true;

        LatLng posicao = getLatLng();
        EnderecoObj ender2 = (EnderecoObj) o;

        // getLatLng builds a new object on each call, so this reference test is true only when
        // both positions are invalid, and such pairs count as equal.
        if (posicao == ender2.getLatLng()) {
            return true;
        }

        LatLng posicaoOutro = ender2.getLatLng();

        return (posicao != null && posicaoOutro != null && posicao.equals(posicaoOutro));
    }

    /**
     * Gives "Casa, Rua A" when a nickname exists, otherwise just the street.
     */
    public String getDisplayName() {
        String logradouro = getLogradouro();
        return Util.ehVazio(this.getApelido()) ? logradouro : this.getApelido() + ", " + logradouro;
    }

	/**
	 * The history text fills both endereco and logradouro; postal code, number, complement and
	 * country stay blank from apagar, and cidadeID, reset to 0, is then resolved from the city and
	 * state text.
	 */
	public void copyDataFrom(Context applicationContext, ClienteHistoricoObj.HistoricoEndereco enderecoObj) {
		if (enderecoObj == null) {
            return;
        }
        
        apagar();
        
        setEndereco(enderecoObj.getEndereco());
        setBairro(enderecoObj.getBairro());
        setCidade(enderecoObj.getNome_cidade());
        setUf(enderecoObj.getNome_uf());
        setLogradouro(enderecoObj.getEndereco());
        setApelido(enderecoObj.getApelido());
        setLat(enderecoObj.getLat());
        setLng(enderecoObj.getLng());
        setFromGPS(false);
        
        definirCidadeId(applicationContext);
	}
}
