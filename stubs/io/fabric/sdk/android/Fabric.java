/* Stand-in do Fabric (io.fabric.sdk.android, não disponível aqui): aceita a configuração dos seus kits;
 * não há serviço de relatório de falhas aqui, então nada é iniciado nem enviado. */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

	private Fabric() {
	}

	public static Fabric with(Fabric fabric) {
		return fabric;
	}

	public static final class Builder {

		public Builder(Context context) {
		}

		public Builder kits(Kit... kits) {
			return this;
		}

		public Builder appIdentifier(String appIdentifier) {
			return this;
		}

		public Fabric build() {
			return new Fabric();
		}
	}
}
