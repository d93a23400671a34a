#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path, makes every R and the resource package with
# Debian's aapt, and tells Robolectric where they are. Argument: Maven's target folder.
set -euo pipefail
target=$1
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res=() packages=()
for file in "$target"/aar/*.aar; do
	aar=${file%.aar}
	rm -rf "$aar" && unzip -q "$file" -d "$aar"
	# androidx.test:monitor comes with Robolectric and belongs to the tests only.
	case $(basename "$aar") in monitor-*) out=$target/test-classes ;; *) out=$target/classes ;; esac
	[ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out"
	if [ -d "$aar/res" ]; then
		# aapt takes ids in values files only as items.
		sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' "$aar"/res/values/*.xml 2>/dev/null || true
		res+=(-S "$aar/res")
	fi
	if [ -s "$aar/R.txt" ]; then
		packages+=("$(tr '\n' ' ' < "$aar/AndroidManifest.xml" | sed 's/.*package="\([^"]*\)".*/\1/')")
	fi
done
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
	-I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_assets=$PWD/src/main/assets
PROPS
