#!/usr/bin/env bash
# Android build step, run by Maven (exec-maven-plugin) before compilation, from the project's root:
# puts the classes of the unpacked AARs on the class paths, links the app's and the AARs' resources
# with aapt (R classes and the resource package that Robolectric loads), and builds the native
# library stand-in of stubs/native.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk

# AARs, as Maven copied them: unpacked, and their classes put beside the compiled classes (main)
# or the test classes (test).
mkdir -p "$target/classes" "$target/test-classes"
for kind in main test; do
    [ "$kind" = main ] && out="$target/classes" || out="$target/test-classes"
    for aar in "$target"/aar/$kind/*.aar; do
        rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
    done
    for jar in "$target"/aar/$kind/*/classes.jar "$target"/aar/$kind/*/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done

# aapt v1 reads ids in values as <item type="id" name="x"/>, not aapt2's <id name="x"/>.
resources=(-S src/main/res)
packages=()
for aar in "$target"/aar/main/*/; do
    [ -d "$aar/res" ] || continue
    find "$aar/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    resources+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r" "$target/android"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${resources[@]}" -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/android/resources.ap_"

# The native library gameSpeedUp, as a stand-in (stubs/native), found through java.library.path.
mkdir -p "$target/native"
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$target/native/libgameSpeedUp.so" stubs/native/gameSpeedUp.c
