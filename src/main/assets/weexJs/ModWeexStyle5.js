// Weex page of the style-5 module (the stand-in engine shows each text element of the template).
new Vue({
  el: '#root',
  template: '<div><text>城市服务</text><text>办事指南、便民查询与热线电话</text></div>'
})
