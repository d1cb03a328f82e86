#!/usr/bin/env bash
# Called by Maven in generate-sources with the build directory. Unpacks the AARs that
# maven-dependency-plugin copied to target/aar, runs Debian's aapt on the app's resources and
# theirs (R for com.melvelin.droidel, and the resource apk that Robolectric reads), gives each
# library package an R of its own that extends the app's, and puts the libraries' classes into
# target/classes.
set -euo pipefail
target=$(readlink -f "$1")
project=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"

rm -rf "$gen" "$target/aar-res"
mkdir -p "$gen" "$target/classes" "$target/aar-res" "$target/test-classes/com/android/tools"

res_args=(-S "$project/src/main/res")
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-res/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -d "$dir/res" ]; then
        # Spellings that aapt v1 rejects
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar" && rm -rf META-INF)
    done
done

aapt package -f -m --auto-add-overlay \
    -M "$project/src/main/AndroidManifest.xml" \
    "${res_args[@]}" \
    -A "$project/src/main/assets" \
    -I "$framework" \
    -J "$gen" \
    -F "$target/resources.apk"

# The libraries' bytecode reads R classes of their own packages: each extends the app's.
app_r="$gen/com/melvelin/droidel/R.java"
sed -i 's/public static final class/public static class/' "$app_r"
types=$(grep -oE 'public static class [a-z]+' "$app_r" | awk '{print $4}')
for manifest in "$target"/aar-res/*/AndroidManifest.xml; do
    [ -s "$(dirname "$manifest")/R.txt" ] || continue
    package=$(grep -oE 'package="[^"]+"' "$manifest" | head -1 | cut -d'"' -f2)
    mkdir -p "$gen/${package//.//}"
    {
        echo "package $package;"
        echo "public final class R {"
        for type in $types; do
            echo "    public static class $type extends com.melvelin.droidel.R.$type {}"
        done
        echo "}"
    } > "$gen/${package//.//}/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.apk
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_merged_assets=$project/src/main/assets
android_custom_package=com.melvelin.droidel
EOF
