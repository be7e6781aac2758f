#!/usr/bin/env bash
# Prepares the Android parts that Maven cannot: puts the classes of each AAR (copied by
# maven-dependency-plugin into <target>/aar) on the class path, makes R for the app and for
# each library with aapt, builds the resource table, and writes Robolectric's test config.
# Usage: build/android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/aar-res" "$gen" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$target/aar/$name
	[ -d "$dir" ] || unzip -o -q "$aar" -d "$dir"
	out=$target/classes
	[ "$name" = monitor ] && out=$target/aar-test-classes
	[ -f "$dir/classes.jar" ] && unzip -o -q "$dir/classes.jar" -d "$out" -x 'META-INF/*'
	for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -o -q "$jar" -d "$out" -x 'META-INF/*'; done
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$name" != monitor ]; then
		rm -rf "$target/aar-res/$name"
		cp -r "$dir/res" "$target/aar-res/$name"
		# aapt 1 knows no <id name="x"/> tag in values files.
		find "$target/aar-res/$name" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
		res_args+=(-S "$target/aar-res/$name")
		packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
	"${res_args[@]}" --extra-packages "$extra" -I "$framework" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=br.com.selsaren.IP
PROPS
