package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Pedido de uma foto (id da foto); a resposta normal é a própria imagem,
 * guardada em imageBytes. Só os erros chegam em JSON.
 */
public class ObterFotoObj extends DefaultObj {

	private static final long serialVersionUID = 1934069557431875412L;
	private transient String user_id;
	private transient String id;
	/**
	 * Transient, so the downloaded bytes are not kept when the object is serialized. Parsing an
	 * error reply as JSON never sets this field.
	 */
	private transient byte[] imageBytes;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}

	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}
}
