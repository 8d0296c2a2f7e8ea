#!/usr/bin/env bash
# The Android build steps that Maven lacks: the support AARs' classes join target/classes and
# their resources are packaged with the app's by Debian's aapt, which writes R and the resource
# package that Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
# The classes of the androidx.test AARs that Robolectric brings go to target/aar/test-classes,
# which surefire adds to the tests' class path.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
res=()
packages=()
for aar in $out/aar/main/*.aar $out/aar/test/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir"
	mkdir -p "$dir"
	unzip -q -o -d "$dir" "$aar"
	case $aar in
	*/main/*)
		unzip -q -o -d $out/classes "$dir/classes.jar"
		[ -d "$dir/res" ] && res+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")") ;;
	*)
		unzip -q -o -d $out/aar/test-classes "$dir/classes.jar" ;;
	esac
done
mkdir -p $out/generated-sources/r
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J $out/generated-sources/r -F $out/resources.ap_
