package com.belleria.feature.bracelet
