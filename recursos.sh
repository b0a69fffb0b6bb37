#!/usr/bin/env bash
# Compiles the resources with Debian's aapt (v1): unpacks each AAR that Maven copied to target/aars,
# generates the R classes (target/r) and the resource package that Robolectric reads (App94.ap_).
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/res" "$t/r"
mkdir -p "$t/aar" "$t/r" "$t/classes/com/android/tools"
res=() pacotes=()
for a in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pacotes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

# aapt v1 knows no res/navigation: each graph goes to res/xml, with a "navigation" item.
cp -r src/main/res "$t/res"
mkdir -p "$t/res/xml"
echo '<resources>' > "$t/res/values/navegacao.xml"
for g in "$t"/res/navigation/*.xml; do
    n=$(basename "$g" .xml)
    mv "$g" "$t/res/xml/"
    echo "<item type=\"navigation\" name=\"$n\">@xml/$n</item>" >> "$t/res/values/navegacao.xml"
done
echo '</resources>' >> "$t/res/values/navegacao.xml"
rmdir "$t/res/navigation"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$t/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/r" -F "$t/App94.ap_" \
    --extra-packages "$(IFS=:; echo "${pacotes[*]}")"

cat > "$t/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/App94.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.uc.App94
EOF
