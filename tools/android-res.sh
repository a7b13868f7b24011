#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven resolved, puts their
# classes where javac, kotlinc and surefire see them, and runs Debian's aapt to make R and the
# resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/classes" "$t/test-classes" "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/generated-sources/r"

res_args=()
packages=()
unpack() { # $1 list file, $2 classes dir
    [ -s "$1" ] || return 0
    { tr ":" "\n" < "$1"; echo; } | while IFS= read -r aar; do
        [ -n "$aar" ] || continue
        d="$t/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        rm -f "$2/module-info.class" "$2/META-INF/MANIFEST.MF"
        echo "$d"
    done
}
mapfile -t main_dirs < <(unpack "$t/aars-main.txt" "$t/classes")
unpack "$t/aars-test.txt" "$t/test-classes" > /dev/null

# attrs the framework this aapt links against lacks
missing=$(comm -23 <(cat "${main_dirs[@]/%//res/values/values.xml}" 2>/dev/null | grep -o 'name="android:[A-Za-z]*"' | sed 's/name="android://;s/"//' | sort -u) \
                   <(aapt dump resources "$fw" | grep -o 'android:attr/[A-Za-z]*' | sed 's|android:attr/||' | sort -u) || true)
for d in "${main_dirs[@]}"; do
    if [ -s "$d/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"//')")
    fi
    [ -d "$d/res" ] || continue
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    for a in $missing; do
        find "$d/res" -name '*.xml' -exec sed -i -E \
            -e "s#<attr name=\"android:$a\"\s*/>#<attr name=\"android_$a\" format=\"reference|color|float|dimension|integer|string|boolean\"/>#g" \
            -e "/<item name=\"android:$a\"/d" -e "s# android:$a=\"[^\"]*\"##g" {} +
    done
    res_args+=(-S "$d/res")
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
    -S src/main/res "${res_args[@]}" "${assets[@]}" ${extra:+--extra-packages "$extra"} \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=uk.co.mxdata.delhimetro
PROPS
