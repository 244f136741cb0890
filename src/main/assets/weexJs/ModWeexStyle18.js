// Weex page of the style-18 module: the item given as mxu_params "id=.." (the stand-in engine shows each text element).
new Vue({
  el: '#root',
  template: '<div><text>活动详情</text><text>活动编号 {{id}}</text></div>'
})
