<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Sample Help</title>
  <maps>
    <homeID>intro</homeID>
    <mapref location="map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>toc.xml</data>
  </view>
  <presentation default="true">
    <name>mainwindow</name>
    <size width="600" height="400"/>
  </presentation>
</helpset>
