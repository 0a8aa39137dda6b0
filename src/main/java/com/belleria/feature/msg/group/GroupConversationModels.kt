package com.belleria.feature.msg.group
