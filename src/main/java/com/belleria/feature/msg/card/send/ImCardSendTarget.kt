package com.belleria.feature.msg.card.send
