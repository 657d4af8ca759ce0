#!/usr/bin/env bash
# Puts the classes of the AARs in aars.txt into target/classes and builds R and resources.ap_ with aapt.
# Run by Maven at initialize, with the local repository as $1.
set -eu
repo=$1 t=target a=target/aar
mkdir -p $a/classes $t/r $t/test-classes/com/android/tools
aar() { echo "$repo/${1//.//}/$2/$3/$2-$3.aar"; }
deps=$(while IFS=: read -r g n v; do [ -f "$(aar $g $n $v)" ] || echo "<dependency><groupId>$g</groupId><artifactId>$n</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"; done < aars.txt)
if [ -n "$deps" ]; then
  echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>$deps</dependencies></project>" > $t/aars-pom.xml
  mvn -B -q -f $t/aars-pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve
fi
res=() pkgs=()
while IFS=: read -r g n v; do
  d=$a/$g.$n
  if [ ! -d $d ]; then
    unzip -qo "$(aar $g $n $v)" -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $a/classes; done
    [ ! -f $d/res/values/values.xml ] || sed -i -E 's#<id name="([^"]+)"/>#<item name="\1" type="id"/>#g; s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' $d/res/values/values.xml
  fi
  [ ! -d $d/res ] || res+=(-S $d/res)
  [ ! -s $d/R.txt ] || pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done < aars.txt
rm -rf $t/classes && cp -al $a/classes $t/classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/r -F $t/resources.ap_
javac -nowarn -d $t/classes $(find $t/r -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" \
  > $t/test-classes/com/android/tools/test_config.properties
