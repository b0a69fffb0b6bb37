#!/usr/bin/env bash
# Compila os recursos com o aapt (v1) do Debian: abre cada AAR copiado pelo Maven em target/aars,
# gera as classes R (target/r) e o pacote de recursos que o Robolectric lê (target/App94.ap_).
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

# O aapt v1 não conhece res/navigation: cada grafo vai para res/xml, com um item "navigation".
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
