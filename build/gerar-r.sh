#!/bin/bash
# Passo do build: abre os aars do androidx, junta as classes e gera o R com o aapt do Debian.
set -e
BASE="$1"
ALVO="$2"
cd "$ALVO/aars"
for aar in *.aar; do
	dir="${aar%.aar}"
	rm -rf "$dir"
	unzip -q -o "$aar" -d "$dir"
	if [ -d "$dir/res" ]; then
		for f in "$dir"/res/values*/*.xml; do
			[ -f "$f" ] && sed -i -E 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' "$f"
		done
	fi
	mkdir -p "$ALVO/classes"
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d "$ALVO/classes"
	done
done
RES=(-S "$BASE/src/main/res")
PACOTES=""
for dir in */; do
	dir="${dir%/}"
	if [ -d "$dir/res" ]; then
		RES+=(-S "$ALVO/aars/$dir/res")
		pacote=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
		PACOTES="$PACOTES${PACOTES:+:}$pacote"
	fi
done
mkdir -p "$ALVO/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" \
	-I /usr/share/android-framework-res/framework-res.apk "${RES[@]}" \
	--extra-packages "$PACOTES" -J "$ALVO/generated-sources/r" -F "$ALVO/resources.ap_"
mkdir -p "$ALVO/test-classes/com/android/tools"
cat > "$ALVO/test-classes/com/android/tools/test_config.properties" <<FIM
android_resource_apk=$ALVO/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=br.com.selvirio.passenger.drivermachine
FIM
