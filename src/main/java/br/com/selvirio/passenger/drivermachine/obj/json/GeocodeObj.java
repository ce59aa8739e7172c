/*
 * Turns a geocoding JSON reply (status, results, address_components, geometry) into flat string
 * fields plus a nested Geometry made of Location, Bounds and Viewport. getAddress first calls
 * clear, which blanks every string field and builds a fresh Geometry, then walks the first results
 * in order. For most fields it keeps the first value it meets, because each setter call is guarded
 * by Util.ehVazio on the field's current value. log prints the collected fields through Util.log.
 * Until clear or getAddress has run, geometry is null and the string fields are null rather than
 * "".
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain holder with no superclass, unlike the request objects; every address value, coordinates
 * included, is kept as a String.
 */
public class GeocodeObj  {
	
		/**
		 * Each field is null until clear runs, then "" until some result supplies a value.
		 */
		private String route,street_number,sublocality_level_5,locality,administrative_area_level_1_LongName,administrative_area_level_1_ShortName,
		administrative_area_level_2,administrative_area_level_3,country,postal_code,formatted_address,status,sublocality,neighborhood,premise,
		subpremise,natural_feature,airport,park,point_of_interest,floor,room,colloquial_area,post_box,establishment,place_id,
		political,street_address,intersection;
		/**
		 * Each clear call replaces this with a new instance, so Bounds, Location and Viewport from
		 * an earlier parse are dropped rather than merged.
		 */
		private Geometry geometry;
		
		
		
		/**
		 * Resets every string field to "" and installs a fresh Geometry. getAddress calls this
		 * first so the first-value-wins checks in getExtratorAddress start from blank fields and
		 * nothing from an earlier reply survives.
		 */
		public void clear(){
			setStatus("");
			setEstablishment("");
			setSublocality_level_5("");
			setAdministrative_area_level_1_LongName("");
			setAdministrative_area_level_1_ShortName("");
			setAdministrative_area_level_2("");
			setAdministrative_area_level_3("");
			setAirport("");
			setColloquial_area("");
			setCountry("");
			setIntersection("");
			setLocality("");
			setNatural_feature("");
			setNeighborhood("");
			setPark("");
			setPoint_of_interest("");
			setPolitical("");
			setPostal_code("");
			setPremise("");
			setRoute("");
			setStreet_address("");
			setSublocality("");
			setSubpremise("");
			setStreet_number("");
			setPost_box("");
			setFloor("");
			setRoom("");
			// new Geometry() needs this outer instance because Geometry is a non-static inner
			// class. Its field initializers create empty Bounds, Location and Viewport objects
			// whose strings start as null, not "".
			setGeometry(new Geometry());
			setPlace_id("");
			setFormatted_address("");
		}
		
		/**
		 * Groups the point and the two rectangles of a result; because the class is non-static,
		 * each instance is tied to a GeocodeObj.
		 */
		public class Geometry{
			private Bounds bounds				= new Bounds();
			private Location location			= new Location();
			private Viewport viewport			= new Viewport();

			public Bounds getBounds() {
				return bounds;
			}

			public void setBounds(Bounds bounds) {
				this.bounds = bounds;
			}

			public Location getLocation() {
				return location;
			}

			public void setLocation(Location location) {
				this.location = location;
			}

			public Viewport getViewport() {
				return viewport;
			}

			public void setViewport(Viewport viewport) {
				this.viewport = viewport;
			}
			
		}

		
		/**
		 * Northeast and southwest corners as lat/lng strings, filled from geometry.viewport of the
		 * first result that has one.
		 */
		public class Viewport{
			private String northeast_lat, northeast_lng,southwest_lat,southwest_lng;

			public String getNortheast_lat() {
				return northeast_lat;
			}

			public void setNortheast_lat(String northeast_lat) {
				this.northeast_lat = northeast_lat;
			}

			public String getNortheast_lng() {
				return northeast_lng;
			}

			public void setNortheast_lng(String northeast_lng) {
				this.northeast_lng = northeast_lng;
			}

			public String getSouthwest_lat() {
				return southwest_lat;
			}

			public void setSouthwest_lat(String southwest_lat) {
				this.southwest_lat = southwest_lat;
			}

			public String getSouthwest_lng() {
				return southwest_lng;
			}

			public void setSouthwest_lng(String southwest_lng) {
				this.southwest_lng = southwest_lng;
			}
		}
		
		/**
		 * Northeast and southwest corners as lat/lng strings, filled from geometry.bounds of the
		 * first result that has one.
		 */
		public class Bounds{
			private String northeast_lat, northeast_lng,southwest_lat,southwest_lng;

			public String getNortheast_lat() {
				return northeast_lat;
			}

			public void setNortheast_lat(String northeast_lat) {
				this.northeast_lat = northeast_lat;
			}

			public String getNortheast_lng() {
				return northeast_lng;
			}

			public void setNortheast_lng(String northeast_lng) {
				this.northeast_lng = northeast_lng;
			}

			public String getSouthwest_lat() {
				return southwest_lat;
			}

			public void setSouthwest_lat(String southwest_lat) {
				this.southwest_lat = southwest_lat;
			}

			public String getSouthwest_lng() {
				return southwest_lng;
			}

			public void setSouthwest_lng(String southwest_lng) {
				this.southwest_lng = southwest_lng;
			}
		}
		
		
		/**
		 * Point coordinates as strings, taken from geometry.location of the first result reached
		 * while lat is still empty.
		 */
		public class Location{
			private String lat, lng;

			public String getLat() {
				return lat;
			}

			public void setLat(String lat) {
				this.lat = lat;
			}

			public String getLng() {
				return lng;
			}

			public void setLng(String lng) {
				this.lng = lng;
			}
		}
		
		/**
		 * Writes a subset of the fields, one Util.log call each, leaving out geometry bounds and
		 * viewport and fields such as establishment, airport, floor and status. It dereferences
		 * getGeometry().getLocation(), so clear or getAddress must have run first or a
		 * NullPointerException is thrown.
		 */
		public void log(){
			Util.log("FORMATTED ADDRESS --->"+getFormatted_address());
			Util.log("place_id--->"+getPlace_id());
			// String.valueOf turns a null lat into the text "null" instead of failing.
			Util.log("location lat--->"+String.valueOf(getGeometry().getLocation().getLat()));
			Util.log("location lng--->"+String.valueOf(getGeometry().getLocation().getLng()));
			Util.log("street number --->"+getStreet_number());
			Util.log("route --->"+getRoute());
			Util.log("street address --->"+getStreet_address());
			Util.log("sublocality --->"+getSublocality());
			Util.log("locality --->"+getLocality());
			Util.log("administrative_area_level_1_LongName --->"+getAdministrative_area_level_1_LongName());
			Util.log("administrative_area_level_1_ShortName --->"+getAdministrative_area_level_1_ShortName());
			Util.log("administrative_area_level_2 --->"+getAdministrative_area_level_2());
			Util.log("administrative_area_level_3 --->"+getAdministrative_area_level_3());
			Util.log("country --->"+getCountry());
			Util.log("postal_code --->"+getPostal_code());
			Util.log("neighborhood --->"+getNeighborhood());
			Util.log("political --->"+getPolitical());
			Util.log("intersection --->"+getIntersection());
			Util.log("colloquial_area --->"+getColloquial_area());
			Util.log("premise --->"+getPremise());
			Util.log("subpremise --->"+getSubpremise());
			
		}
		
		/**
		 * limit caps how many results are read. Nothing is returned: results stay on this object
		 * and failures are only printed, so callers must read getStatus and the fields afterwards.
		 */
		public void getAddress(JSONObject json, int limit){
			clear();
			getExtratorAddress(json,limit);
		}
		
		// Fills each field with the first non-empty value found across the first "limit" results
		private void getExtratorAddress(JSONObject json, int limit) {
			// A missing key or wrong type throws a JSONException, caught below. Fields set before
			// the throw stay set, so the object can end up partly filled.
			try {
				
				String status = json.getString("status");
				
				// Status is stored before it is checked, so a non-OK reply still leaves its status
				// readable while every other field stays "".
				setStatus(status);
				
				if(status.equalsIgnoreCase("OK")){
					
					JSONArray results = json.getJSONArray("results");
					
					// Example: limit 3 with 5 results reads indexes 0 to 2; limit 3 with 1 result
					// reads only index 0; a limit of 0 or less reads none.
					int k = Math.min(limit, results.length());
					
					for(int i = 0; i < k; i++) {
						
						JSONObject jsonAddress = results.getJSONObject(i);
						
						// formatted_address is taken only from the first result; if it is null or
						// absent there, it stays "" even when later results have one.
						if(i==0 && !jsonAddress.isNull("formatted_address"))
							setFormatted_address(jsonAddress.getString("formatted_address"));
						
						
						JSONArray address_components = jsonAddress.getJSONArray("address_components");
						
						// These hold the names of the component being scanned and are overwritten
						// for each component.
						String long_name = "", short_name = "";
						
						// Components are walked from last to first, so when one result has two
						// components of the same type, the later-listed one is kept. Earlier
						// results still win over later ones, because fields are written only while
						// empty.
						for(int j = address_components.length()-1; j >= 0; j--) {
							JSONObject addressComponent = address_components.getJSONObject(j);
							long_name  = addressComponent.getString("long_name");
							short_name = addressComponent.getString("short_name");
							JSONArray types = addressComponent.getJSONArray("types");
							String temp;
							// A component can carry several types, and each matching type fills
							// its own field. For example, a component with types locality and
							// political sets both locality and political to the same long_name.
							for(int k1 = 0; k1 < types.length(); k1++) {
								temp = types.getString(k1);
								// This guard tests long_name even for the route and street_address
								// branches, which store short_name instead.
								if(!Util.ehVazio(long_name)){
									if(temp.equalsIgnoreCase("street_number")){
										if(Util.ehVazio(getStreet_number()))
											setStreet_number(long_name);
									}else if(temp.equalsIgnoreCase("establishment")){
										if(Util.ehVazio(getEstablishment()))
											setEstablishment(long_name);
									}else if(temp.equalsIgnoreCase("route")){
										if(Util.ehVazio(getRoute()))
											setRoute(short_name);
									}else if(temp.equalsIgnoreCase("sublocality_level_5")){
										if(Util.ehVazio(getSublocality_level_5()))
											setSublocality_level_5(long_name);
									}else if(temp.equalsIgnoreCase("street_address")){
										if(Util.ehVazio(getStreet_address()))
											setStreet_address(short_name);
									}else if(temp.equalsIgnoreCase("sublocality") || temp.equalsIgnoreCase("sublocality_level_1")){
										if(Util.ehVazio(getSublocality()))
											setSublocality(long_name);
									}else if(temp.equalsIgnoreCase("locality")){
										if(Util.ehVazio(getLocality()))
											setLocality(long_name);
									}else if(temp.equalsIgnoreCase("administrative_area_level_2")){
										if(Util.ehVazio(getAdministrative_area_level_2()))
											setAdministrative_area_level_2(long_name);
									}else if(temp.equalsIgnoreCase("administrative_area_level_1")){
										// One administrative_area_level_1 component fills two
										// fields, long_name and short_name, each guarded
										// separately.
										if(Util.ehVazio(getAdministrative_area_level_1_LongName()))
											setAdministrative_area_level_1_LongName(long_name);
										
										if(Util.ehVazio(getAdministrative_area_level_1_ShortName()))
											setAdministrative_area_level_1_ShortName(short_name);
									}else if(temp.equalsIgnoreCase("administrative_area_level_3")){
										if(Util.ehVazio(getAdministrative_area_level_3()))
											setAdministrative_area_level_3(long_name);
									}else if(temp.equalsIgnoreCase("country")){
										if(Util.ehVazio(getCountry()))
											setCountry(long_name);
									}else if(temp.equalsIgnoreCase("postal_code")){
										if(Util.ehVazio(getPostal_code()))
											setPostal_code(long_name);
									}else if(temp.equalsIgnoreCase("neighborhood")){
										if(Util.ehVazio(getNeighborhood()))
											setNeighborhood(long_name);
									}else if(temp.equalsIgnoreCase("political")){
										if(Util.ehVazio(getPolitical()))
											setPolitical(long_name);
									}else if(temp.equalsIgnoreCase("intersection")){
										if(Util.ehVazio(getIntersection()))
											setIntersection(long_name);
									}else if(temp.equalsIgnoreCase("colloquial_area")){
										if(Util.ehVazio(getColloquial_area()))
											setColloquial_area(long_name);
									}else if(temp.equalsIgnoreCase("premise")){
										if(Util.ehVazio(getPremise()))
											setPremise(long_name);
									}else if(temp.equalsIgnoreCase("subpremise")){
										if(Util.ehVazio(getSubpremise()))
											setSubpremise(long_name);
									}else if(temp.equalsIgnoreCase("natural_feature")){
										if(Util.ehVazio(getNatural_feature()))
											setNatural_feature(long_name);
									}else if(temp.equalsIgnoreCase("airport")){
										if(Util.ehVazio(getAirport()))
											setAirport(long_name);
									}else if(temp.equalsIgnoreCase("park")){
										if(Util.ehVazio(getPark()))
											setPark(long_name);
									}else if(temp.equalsIgnoreCase("point_of_interest")){
										if(Util.ehVazio(getPoint_of_interest()))
											setPoint_of_interest(long_name);
									}else if(temp.equalsIgnoreCase("post_box")){
										if(Util.ehVazio(getPost_box()))
											setPost_box(long_name);
									}else if(temp.equalsIgnoreCase("floor")){
										if(Util.ehVazio(getFloor()))
											setFloor(long_name);
									}else if(temp.equalsIgnoreCase("room")){
										if(Util.ehVazio(getRoom()))
											setRoom(long_name);
									}
								}
							}
						}
						// place_id comes from the first result that has the key. A result without
						// it stores "", which leaves the next result a chance to supply one.
						if(Util.ehVazio(getPlace_id()))
							setPlace_id(jsonAddress.has("place_id")?jsonAddress.getString("place_id"):"");
						
						// geometry is required: getJSONObject throws if a result lacks it, which
						// ends the loop through the catch block and skips the remaining results.
						JSONObject geometry = jsonAddress.getJSONObject("geometry");
						
						// Only lat is checked, so lat and lng are written together from the same
						// result.
						if(Util.ehVazio(getGeometry().getLocation().getLat())){
							JSONObject location = geometry.getJSONObject("location");
							getGeometry().getLocation().setLat(location.getString("lat"));
							getGeometry().getLocation().setLng(location.getString("lng"));
						}
						
						// bounds is optional per result. The has check keeps a missing one from
						// throwing, and the first result that has bounds fills all four corner
						// values at once.
						if(Util.ehVazio(getGeometry().getBounds().getNortheast_lat()) && geometry.has("bounds")){
							JSONObject bounds = geometry.getJSONObject("bounds");
							
							JSONObject northeast = bounds.getJSONObject("northeast");
							getGeometry().getBounds().setNortheast_lat(northeast.getString("lat"));
							getGeometry().getBounds().setNortheast_lng(northeast.getString("lng"));
							
							JSONObject southwest = bounds.getJSONObject("southwest");
							getGeometry().getBounds().setSouthwest_lat(southwest.getString("lat"));
							getGeometry().getBounds().setSouthwest_lng(southwest.getString("lng"));
						}
						
						// Viewport follows the same first-wins rule as bounds, tested on
						// northeast_lat alone.
						if(Util.ehVazio(getGeometry().getViewport().getNortheast_lat()) && geometry.has("viewport")){
							JSONObject viewport = geometry.getJSONObject("viewport");
							
							JSONObject northeast = viewport.getJSONObject("northeast");
							getGeometry().getViewport().setNortheast_lat(northeast.getString("lat"));
							getGeometry().getViewport().setNortheast_lng(northeast.getString("lng"));
							
							JSONObject southwest = viewport.getJSONObject("southwest");
							getGeometry().getViewport().setSouthwest_lat(southwest.getString("lat"));
							getGeometry().getViewport().setSouthwest_lng(southwest.getString("lng"));
						}
					}
				}
			} catch (Exception e) {
				// The exception is printed and swallowed; the caller gets no signal beyond the
				// status and whatever fields were filled before the failure.
				e.printStackTrace();
			}
		}
		
		public String getNeighborhood() {
			return neighborhood;
		}

		public void setNeighborhood(String neighborhood) {
			this.neighborhood = neighborhood;
		}



		public String getStreet_address() {
			return street_address;
		}



		public void setStreet_address(String street_address) {
			this.street_address = street_address;
		}



		public String getRoute() {
			return route;
		}



		public void setRoute(String route) {
			this.route = route;
		}



		public String getIntersection() {
			return intersection;
		}



		public void setIntersection(String intersection) {
			this.intersection = intersection;
		}



		public String getPolitical() {
			return political;
		}



		public void setPolitical(String political) {
			this.political = political;
		}



		public String getAdministrative_area_level_2() {
			return administrative_area_level_2;
		}



		public void setAdministrative_area_level_2(String administrative_area_level_2) {
			this.administrative_area_level_2 = administrative_area_level_2;
		}



		public String getAdministrative_area_level_3() {
			return administrative_area_level_3;
		}



		public void setAdministrative_area_level_3(String administrative_area_level_3) {
			this.administrative_area_level_3 = administrative_area_level_3;
		}



		public String getLocality() {
			return locality;
		}



		public void setLocality(String locality) {
			this.locality = locality;
		}



		public String getSublocality() {
			return sublocality;
		}



		public void setSublocality(String sublocality) {
			this.sublocality = sublocality;
		}



		public String getColloquial_area() {
			return colloquial_area;
		}



		public void setColloquial_area(String colloquial_area) {
			this.colloquial_area = colloquial_area;
		}



		public String getPremise() {
			return premise;
		}



		public void setPremise(String premise) {
			this.premise = premise;
		}



		public String getSubpremise() {
			return subpremise;
		}



		public void setSubpremise(String subpremise) {
			this.subpremise = subpremise;
		}



		public String getPostal_code() {
			return postal_code;
		}



		public void setPostal_code(String postal_code) {
			this.postal_code = postal_code;
		}



		public String getNatural_feature() {
			return natural_feature;
		}



		public void setNatural_feature(String natural_feature) {
			this.natural_feature = natural_feature;
		}



		public String getAirport() {
			return airport;
		}



		public void setAirport(String airport) {
			this.airport = airport;
		}



		public String getPoint_of_interest() {
			return point_of_interest;
		}



		public void setPoint_of_interest(String point_of_interest) {
			this.point_of_interest = point_of_interest;
		}



		public String getPark() {
			return park;
		}



		public void setPark(String park) {
			this.park = park;
		}



		public String getCountry() {
			return country;
		}



		public void setCountry(String country) {
			this.country = country;
		}



		public String getStreet_number() {
			return street_number;
		}



		public void setStreet_number(String street_number) {
			this.street_number = street_number;
		}



		public Geometry getGeometry() {
			return geometry;
		}



		public void setGeometry(Geometry geometry) {
			this.geometry = geometry;
		}

		public String getPlace_id() {
			return place_id;
		}

		public void setPlace_id(String place_id) {
			this.place_id = place_id;
		}


		public String getPost_box() {
			return post_box;
		}


		public void setPost_box(String post_box) {
			this.post_box = post_box;
		}


		public String getFloor() {
			return floor;
		}


		public void setFloor(String floor) {
			this.floor = floor;
		}


		public String getRoom() {
			return room;
		}


		public void setRoom(String room) {
			this.room = room;
		}


		public String getFormatted_address() {
			return formatted_address;
		}


		public void setFormatted_address(String formatted_address) {
			this.formatted_address = formatted_address;
		}


		public String getStatus() {
			return status;
		}


		public void setStatus(String status) {
			this.status = status;
		}


		public String getAdministrative_area_level_1_ShortName() {
			return administrative_area_level_1_ShortName;
		}


		public void setAdministrative_area_level_1_ShortName(String administrative_area_level_1_ShortName) {
			this.administrative_area_level_1_ShortName = administrative_area_level_1_ShortName;
		}


		public String getAdministrative_area_level_1_LongName() {
			return administrative_area_level_1_LongName;
		}


		public void setAdministrative_area_level_1_LongName(String administrative_area_level_1_LongName) {
			this.administrative_area_level_1_LongName = administrative_area_level_1_LongName;
		}


		public String getSublocality_level_5() {
			return sublocality_level_5;
		}


		public void setSublocality_level_5(String sublocality_level_5) {
			this.sublocality_level_5 = sublocality_level_5;
		}


		public String getEstablishment() {
			return establishment;
		}


		public void setEstablishment(String establishment) {
			this.establishment = establishment;
		}
}
