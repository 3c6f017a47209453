#!/usr/bin/env bash
# The Android build steps Maven has no plugin for, run by Maven in its compile phase after it
# resolved the libraries: unpack the AARs, aapt (R classes + target/resources.ap_), BuildConfig,
# Glide's generator (GlideApp), kotlinc with kotlin-android-extensions, javac, and the
# configuration Robolectric reads. The folders compiled are listed in build/source-folders.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
PKG=co.belvirex.app
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/aar-classes" "$T/test-aar-classes" "$T/gen" "$T/kotlin-classes" "$T/classes" "$T/robolectric-config/com/android/tools"

# 1. AARs: classes.jar (and libs/*.jar) onto the class path, res/ and package name for aapt.
unpack() { # $1 = folder of .aar files, $2 = where their classes go
    for a in "$1"/*.aar; do
        [ -e "$a" ] || continue
        d=$T/aar/$(basename "$a" .aar)
        if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
            rm -rf "$d"; unzip -q -o "$a" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -e "$j" ]; then unzip -q -o "$j" -d "$2"; fi; done
        fi
    done
}
unpack "$T/aars" "$T/aar-classes"
unpack "$T/test-aars" "$T/test-aar-classes"

# 2. Resources: one package for the app, R classes for the AAR packages too.
RES_ARGS=(-S src/main/res)
EXTRA=()
for a in "$T"/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    if [ -d "$d/res" ]; then RES_ARGS+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then EXTRA+=("$p"); fi
done
rm -rf "$T/gen/r"; mkdir -p "$T/gen/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" \
    --extra-packages "$(IFS=:; echo "${EXTRA[*]}")" -I "$FRAMEWORK" -J "$T/gen/r" -F "$T/resources.ap_"

# 3. BuildConfig: the fields the code reads, and the settings that point servers at this machine.
mkdir -p "$T/gen/buildconfig/co/belvirex/app"
cat > "$T/gen/buildconfig/co/belvirex/app/BuildConfig.java" <<EOF
package $PKG;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "$PKG";
    public static final boolean IS_ANDROID_PAY_TEST = true;
    public static final String PARSE_SERVER = "${PARSE_SERVER:-http://127.0.0.1:1337/parse/}";
    public static final boolean IS_PRODUCTION = ${IS_PRODUCTION:-true};
    public static final String LOCAL_SERVICES = "${LOCAL_SERVICES:-}";
}
EOF

# 4. Sources: the listed folders.
SRC=()
while read -r line; do
    line=${line%%#*}; line=$(echo "$line" | xargs)
    if [ -n "$line" ]; then SRC+=("$ROOT/$line"); fi
done < build/source-folders.txt
SRC+=("$T/gen/r" "$T/gen/buildconfig")
CP="$(cat "$T/compile.classpath"):$T/aar-classes"
TOOLS=$T/tools

# 5. Glide's generator: GlideApp from the AppGlideModule in co.belvirex.app.modules.
GLIDE_MODULES=$(grep -rl "@GlideModule" --include=*.java "${SRC[@]}" 2>/dev/null || true)
rm -rf "$T/gen/glide"; mkdir -p "$T/gen/glide" "$T/glide-proc"
if [ -n "$GLIDE_MODULES" ]; then
    javac -proc:only -source 8 -target 8 -nowarn -Xlint:-options -processorpath "$TOOLS/compiler-4.8.0.jar:$(tr ':' '\n' < "$T/compile.classpath" | grep glide/annotations)" -cp "$CP" \
        -s "$T/gen/glide" -d "$T/glide-proc" $GLIDE_MODULES
    SRC+=("$T/gen/glide")
fi

# 6. Kotlin, with the android-extensions plugin for kotlinx.android.synthetic.
KOTLINC_CP=$(ls "$TOOLS"/kotlin-*.jar "$TOOLS"/trove4j-*.jar "$TOOLS"/annotations-*.jar | grep -v android-extensions | tr '\n' ':')
KT_FILES=$(find "${SRC[@]}" -name '*.kt' -print -quit)
rm -rf "$T/kotlin-classes"; mkdir -p "$T/kotlin-classes"
if [ -n "$KT_FILES" ]; then
    java -Xmx3g -cp "$KOTLINC_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
        -jvm-target 1.8 -no-stdlib -no-reflect -Xskip-metadata-version-check -nowarn -Xnullability-annotations=@android.annotation:warn \
        -Xplugin="$TOOLS/kotlin-android-extensions-1.7.21.jar" \
        -P "plugin:org.jetbrains.kotlin.android:package=$PKG" \
        -P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" \
        -classpath "$CP" -d "$T/kotlin-classes" "${SRC[@]}"
fi

# 7. Java, against the Kotlin classes.
find "${SRC[@]}" -name '*.java' > "$T/java-sources.txt"
javac -source 8 -target 8 -nowarn -Xlint:-options -proc:none -encoding UTF-8 -cp "$T/kotlin-classes:$CP" \
    -d "$T/classes" @"$T/java-sources.txt"
cp -r "$T/kotlin-classes/." "$T/classes/"
cp -ru "$T/aar-classes/." "$T/classes/"  # the AARs' classes, for the tests' compile and run
if [ -d stubs/data ]; then mkdir -p "$T/classes/stubdata"; cp -r stubs/data/. "$T/classes/stubdata/"; fi

# 8. What Robolectric reads to find the manifest, resources and assets.
mkdir -p "$T/assets"
ASSETS=$T/assets; if [ -d src/main/assets ]; then ASSETS=$ROOT/src/main/assets; fi
cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
