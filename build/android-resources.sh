#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies left in
# target/aars, puts their classes into target/classes, links the app's res with every AAR's res
# through Debian's aapt, writes R for the app and for each library package, and tells Robolectric
# where the resource apk and the manifest are.
set -euo pipefail
base=$1
app_package=com.welvivex.android.alarmbts
framework=${2:-/usr/share/android-framework-res/framework-res.apk}
target=$base/target
out=$target/aar
gen=$target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  unzip -q -o "$aar" -d "$dir"
  # META-INF/*.kotlin_module stays: without it Kotlin can't see the libraries' top-level functions.
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    # Forms that aapt v1 rejects, rewritten in the unpacked copy.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
      -e 's#<attr format="[^"]+" (name="android:)#<attr \1#g' {} +
    find "$dir/res" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' -o -path '*/menu*/*.xml' \) \
      -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  --min-sdk-version 26 --target-sdk-version 30 \
  -J "$gen" -F "$target/resources.ap_"

# Each library reads its own R class. Those classes extend the app's, so every library field
# resolves to the app's merged id.
app_r=$gen/${app_package//.//}/R.java
sed -i 's/public static final class/public static class/' "$app_r"
types=$(sed -n 's/^ *public static class \([a-z]*\) {/\1/p' "$app_r")
for manifest in "$out"/*/AndroidManifest.xml; do
  [ -f "$(dirname "$manifest")/R.txt" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  [ -n "$package" ] && [ "$package" != "$app_package" ] || continue
  file=$gen/${package//.//}/R.java
  mkdir -p "$(dirname "$file")"
  {
    echo "package $package;"
    echo "public final class R {"
    for type in $types; do echo "  public static class $type extends $app_package.R.$type {}"; done
    echo "}"
  } > "$file"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
EOF
